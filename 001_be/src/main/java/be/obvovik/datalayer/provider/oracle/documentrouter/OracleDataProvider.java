package be.obvovik.datalayer.provider.oracle.documentrouter;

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
 * Data Provider to extract data from an Oracle database
 * @version 1.0.000 03/06/2003
 */
public class OracleDataProvider implements  DataProviderInterface
{
    /** version tag */
    public static final String VERSION="1.0.000 03/06/2003";

    // logging facility
    private Logging logging=new Logging();
    /**
     * Stored and returned as given; nothing in this class reads the alias.
     */
    private String alias="";
    /** defaults to RdbmsDataSource */
    public String JCRDBMSDATASOURCE="RdbmsDataSource";
    private transient PooledConnection pooledConnection=null;
    private transient DataSource datasource=null;

    /**
     * Built in init only while no DataSource has been resolved yet.
     */
    private Context context=null;
    private Properties context_props=new Properties();
    
    // cached class lookups used by isSupportedClass
    static Class drRuleClass;
    /**
     * Static caches shared by all instances, filled on first use by isSupportedClass.
     */
    static Class docRouterResponseClass;

    public static String  getVersion ()
    {
        return(VERSION);
    }
        
    /**
     * This name is the JNDI lookup key used in init. Once a DataSource is cached, later lookups
     * are skipped, so renaming has no effect.
     */
    public String getDataSourceName() 
        { return JCRDBMSDATASOURCE ;}

    public String get__datasourcename()
        { return getDataSourceName();}

    public Properties getContextProperties()
        { return context_props; }

    public Hashtable get__contextproperties()
        { return context_props; }

    /**
     * Set this before the first successful init; after that the cached DataSource is kept.
     */
    public void setDataSourceName(String name) 
        { JCRDBMSDATASOURCE=name; }

    public void set__datasourcename(String name)
        { setDataSourceName(name); }

    /** Sets the JNDI Context properties.
     *  <br/>example file path: java.naming.provider.url=file:d:\\appdir\\jcommerce\\jc
     *  <br/>jndi factory: java.naming.factory.initial=com.sun.jndi.fscontext.RefFSContextFactory
     */
    public void setContextProperties(Properties p)
        { context_props = p; }

    /**
     * Replaces the whole property set with a copy. Every key and value must be a String, or the
     * casts throw ClassCastException.
     */
    public void set__contextproperties(Hashtable p)
    {  if (p != null)  { context_props = new Properties(); }

       for (Enumeration e = p.keys() ; e.hasMoreElements() ;)
       {
              String key =(String)e.nextElement();
              context_props.setProperty(key, (String) p.get(key));
       }
    }

    /** Sets the logging facilitiy */
    public void setLogging(Logging l){logging=l;}
    public void set__logging(Logging l){logging=l;}

    /** gets the logging facilitiy */
    public Logging get__logging(){return logging;}

    /**
     * Init the data provider by looking up the datasource in the JNDI context
     * @throws javax.naming.NamingException if there is a problem in creating the Context
     * using parameter given by user, or if the looked up object is not a DataSource
     */
    public synchronized void init(Hashtable props)
        throws NamingException,DataProviderException
    {
        // The props argument is only logged; the JNDI context is built from context_props.
        logging.Log(7, 1, "DLORAC",
                    0, 0,
                    OracleProviderErrors.LOC_ORACLEDATAPROVIDER_INIT,
                    OracleProviderErrors.MSG_ORACLEDATAPROVIDER_INIT,
                    " Properties: " + props, null);

        // The lookup runs only until it first succeeds, and later calls reuse the cached
        // DataSource. The method is synchronized, so concurrent first callers do a single lookup.
        if (datasource == null)
        {
            //Create InitialContext from given properties
            context = new InitialContext(context_props);
                
            Object obj = context.lookup(JCRDBMSDATASOURCE);
            // Any bound object that is not a DataSource is logged by class name and rejected with
            // a NamingException.
            if (obj instanceof DataSource)
                datasource = (DataSource) obj;
            else
            {
                logging.Log(3, 0,
                            "DLORAC", 0,
                            0,
                            OracleProviderErrors.LOC_ORACLEDATAPROVIDER_INIT,
                            OracleProviderErrors.MSG_ORACLEDATAPROVIDER_INIT,
                            "Incorrect SQL datasource defined, check classpath : " +
                            (obj.getClass().getName()), null
                           );
                throw new NamingException("Incorrect SQL datasource defined, check classpath");
            }
        }
        logging.Log(7, 2, "DLORAC", 0, 0,
                    OracleProviderErrors.LOC_ORACLEDATAPROVIDER_INIT, OracleProviderErrors.MSG_ORACLEDATAPROVIDER_INIT, "", null);

    }

    /**
     * Get a OracleDataProviderSession object, 
     * initilize this data provider if it wasn't already done 
     * and connect to the database
     * @param prop : properties given by user to the be.obvovik.datalayer.DataSession object in order to
     * add some options ("SECUSER" => be.obvovik.securitydaemon.UserProfile): 
     * the key of this objet must be "SECUSER" and it must contain a be.obvovik.securitydaemon.UserProfile object 
     * if the DataProvider uses the security process
     * @param datalayer: not used
     * @return OracleDataProviderSession object
     * @throws DataProviderException if there is a problem while creating the
     * OracleDataProviderSession
     */
    public DataProviderSessionInterface getProviderSession(Hashtable prop,DataSession datalayer)
        throws DataProviderException
    {
        // Every call runs init, but only the first successful one performs the JNDI lookup.
        logging.Log(7, 1, "DLORAC", 0, 0,
                    OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                    OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                    "Creating Oracle provider session: " + prop, null);
        OracleDataProviderSession rdbmssession = null;
        UserProfile userprofile = null;
        if (prop != null)
        {
            // A "SECUSER" entry must hold a UserProfile or the cast fails. If it is absent, or
            // prop is null, the session gets a null profile.
            userprofile = (UserProfile)prop.get("SECUSER");
        }

        try
        {
            init(prop);
        }
        catch (NamingException e)
        {
            logging.Log(3, 0, "DLORAC",
                        0, 0,
                        OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                        OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                        "can't create OracleDataProviderSession " + e.getMessage(), e);
            // Naming failures are rethrown as DataProviderException with only the message text;
            // the original exception is not attached.
            throw new DataProviderException("can't create OracleDataProviderSession " + e.getMessage());
        }
        if (datasource != null)
        {
            {
                try
                {
                    // Each call creates a new session, and all sessions share the one cached
                    // DataSource.
                    rdbmssession = new OracleDataProviderSession(datasource, userprofile, logging);
                }
                catch (Exception e)
                {
                    logging.Log(3, 0, "DLORAC",
                                0, 0,
                                OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                                OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                                "can't create OracleDataProviderSession " + e.getMessage(), e);
                    throw new DataProviderException("can't create OracleDataProviderSession " +
                                                    e.getMessage());
                }
            }
            logging.Log(7, 2, "DLORAC",
                        0, 0,
                        OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                        OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION, "", null);
            return(rdbmssession);
        }
        // Here the caller gets null instead of an exception.
        logging.Log(3, 2, "DLORAC",
                    0, 0,
                    OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                    OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,
                    "can't create RdbmsDatabaseSession", null);
        return(null);

    }

    /**
     * Checks if a class is supported by this data provider
     * @return true if the class is supported, else false
     */
    public boolean isSupportedClass(ObjectInfo objecttype)
    {

        // True when the object's class is DRRule or DocRouterResponse, or a subtype of either. The
        // lookups are cached without locking, so two threads may both load a class, but they get
        // the same Class object.
        return((drRuleClass==null
                ?(drRuleClass=loadClass("be.obvovik.jc.core.DRRule"))
                :drRuleClass).isAssignableFrom(objecttype.getObjectClass())
               || (docRouterResponseClass==null
               ?(docRouterResponseClass=loadClass("be.obvovik.jc.core.DocRouterResponse"))
                :docRouterResponseClass).isAssignableFrom(objecttype.getObjectClass()));
    }

    public static void main(String[] args) throws DataProviderException
    {
        OracleDataProvider rdbmsdp = new OracleDataProvider();
        Properties props = new Properties();
        props.setProperty("java.naming.provider.url",
                          "file:d:\\appdir\\jcommerce\\jc");
        props.setProperty("java.naming.factory.initial",
              "com.sun.jndi.fscontext.RefFSContextFactory");
    }

    
    public java.lang.String getAlias() { return alias; }
    
    
    public void setAlias(java.lang.String alias) { this.alias = alias; }
    
    
    public java.lang.String get__alias() { return alias; }
    
    
    public void set__alias(java.lang.String alias) { this.alias = alias; }
    
    /**
     * Turns ClassNotFoundException into an unchecked Error, so a missing class surfaces from
     * isSupportedClass without a checked exception.
     */
    static final Class loadClass(String className){
        try{
            return Class.forName(className);
        }catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
