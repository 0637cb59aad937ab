/*
 * Looks up a JDBC DataSource through JNDI, hands out Oracle provider sessions built on it, and
 * reports which record classes it handles. The JNDI name and environment are set first, through
 * plain setters or their double-underscore twins, which delegate to them or mirror them. init then
 * performs the lookup and caches the DataSource. getProviderSession calls init on every request,
 * so callers need no separate setup step, and it rethrows naming and construction failures as
 * DataProviderException. The cached lookup objects are transient, so a deserialized instance
 * repeats the lookup on its next session request.
 */
package be.obvovik.datalayer.provider.oracle;

import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

public class OracleDataProvider implements DataProviderInterface, Serializable {

    public static final String VERSION = "1.0.000 23/10/2002";
    
    public static String getVersion() {
    	return VERSION;
    }
    
    
    // loggin implementation used by this module:
    private Logging logging = new Logging();

	// identifier of this data provider
    private String alias="";
    
    /**
     * Hint keywords and index names offered as shared static strings; no method of this class
     * reads them.
     */
    static public String FIRST_ROWS_HINT="FIRST_ROWS";
    static public String ALL_ROWS_HINT="ALL_ROWS";

    static public String AUDITRECORD_AUDITNOINDEXNAME = "PK_AUDITRECORD";
    static public String MESSAGERECORD_INDEXNAME = "PK_MESSAGERECORD";

    static public String INDEX_HINT="INDEX";
    static public String INDEX_DESC_HINT="INDEX_DESC";
    static public String INDEX_ASC_HINT="INDEX_ASC";  
    
	/**
	 * JNDI name that init looks up; it is read only while no DataSource is cached, so changing it
	 * after a successful lookup does not affect later sessions.
	 */
	public String JCRDBMSDATASOURCE="RdbmsDataSource";
	
	public String getDataSourceName() { return JCRDBMSDATASOURCE; }
	public String get__datasourcename() { return getDataSourceName(); }
	
	
	/**
	 * Environment handed to the InitialContext in init; an empty set leaves JNDI to its default
	 * environment.
	 */
	private Properties context_props=new Properties();
   	public Properties getContextProperties() { return context_props; }
   	public Hashtable get__contextproperties() { return context_props; }
    	
	public void setDataSourceName(String n) { JCRDBMSDATASOURCE=n; }
	public void set__datasourcename(String n) { setDataSourceName(n); }
	
private transient PooledConnection pooledConnection=null;
private transient DataSource datasource=null;;
    private transient Context context=null;
	
	/**
	 * Keeps the given object itself, so the caller's later changes reach the lookup if it has not
	 * happened yet.
	 */
	public void setContextProperties(Properties p){
		 context_props=p;
		}

	/**
	 * Copies each entry into a fresh Properties; every key and value must be a String or the cast
	 * fails, and a null table keeps the current properties.
	 */
	public void set__contextproperties(Hashtable p){
		if (p!=null) {
			context_props=new Properties();
			Enumeration e = p.keys();
			while (e.hasMoreElements()) {
				String key=(String)e.nextElement();
				context_props.setProperty(key,(String)p.get(key));
				}
			}
		}
	

	public void setLogging(Logging l) {logging=l;}
	
	public void set__logging(Logging l) {logging=l;}
	public Logging get__logging() {return logging;}
	
	/**
	 * Setup connection to Oracle Data Source
	 * 
     */
    public synchronized void init(Hashtable props) throws NamingException, DataProviderException {
		logging.Log(7,1,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_INIT,OracleProviderErrors.MSG_ORACLEDATAPROVIDER_INIT," Properties: "+props,null);
			
			// The lookup runs only while nothing is cached, so repeated calls are cheap; the props
			// argument is only logged.
			if (datasource==null) {
				context = new InitialContext(context_props);
                Object obj=context.lookup(JCRDBMSDATASOURCE);
	            // Any bound object that is not a DataSource is rejected, and its class name is
	            // logged.
	            if (!(obj instanceof DataSource)) {
   					logging.Log(3,0,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_INIT,OracleProviderErrors.MSG_ORACLEDATAPROVIDER_INIT,"Incorrect SQL datasource defined, check classpath : "+obj.getClass().getName(),null);
   					throw new NamingException("Incorrect SQL datasource defined, check classpath");
	                }

	            datasource=(DataSource)obj;
		            
				}

   			logging.Log(7,2,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_INIT,OracleProviderErrors.MSG_ORACLEDATAPROVIDER_INIT,"",null);
	}
	
	
  /**
   * createing DataProviderSession object 
   * Use the given properties
   */
   
   
    public  DataProviderSessionInterface  getProviderSession(Hashtable prop,DataSession datasession) throws DataProviderException {
		logging.Log(7,1,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION, OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,"Creating Oracle provider session: "+prop,null);
      
	    UserProfile userprofile=null;
        // The user profile travels under the SECUSER key and stays null when the table or the key
        // is absent.
        if (prop!=null) { userprofile=(UserProfile)prop.get("SECUSER");}
		try {
			// init either leaves a DataSource cached or throws, and a naming failure is rethrown
			// here as the provider's own exception type.
			init(prop);
			} catch (NamingException e) {
				logging.Log(3,0,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION, OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,"can't create OracleDataProviderSession "+e.getMessage(),e);
				throw new DataProviderException("can't create OracleDataProviderSession "+e.getMessage());
			}
    	if (datasource!=null){
   			OracleDataProviderSession rdbmssession = null;
   			try {
   				// Each call builds a new session on the shared DataSource and gives it this
   				// provider's logger.
   				rdbmssession = new OracleDataProviderSession(datasource,userprofile,logging);	
   				} catch (Exception e) {
					logging.Log(3,0,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION, OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,"can't create OracleDataProviderSession "+e.getMessage(),e);
					throw new DataProviderException("can't create OracleDataProviderSession "+e.getMessage());
   					}
			logging.Log(7,2,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION, OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,"",null);
			return rdbmssession;
			} else {
    		logging.Log(3, 2,"DLORAC",0,0,OracleProviderErrors.LOC_ORACLEDATAPROVIDER_GETPROVIDERSESSION, OracleProviderErrors.MSG_ORACLEDATAPROVIDER_GETPROVIDERSESSION,"can't create RdbmsDatabaseSession",null);
    		return null;
    		}
    }
    
    
	/**
	 * return if the implementation supports objecttype
	 */
   
	static private Class auditRecordClass;
	static private Class messageRecordClass;
    
    /**
     * Both Class objects are loaded by name on first use and cached in the static fields; the
     * result is true when the described class is either record class or a subclass of one.
     */
    public boolean isSupportedClass(ObjectInfo objecttype) {
    		return (auditRecordClass==null?(auditRecordClass = classForName("be.obvovik.jc.core.AuditRecord")):auditRecordClass).isAssignableFrom(objecttype.getObjectClass())
    		                ||
    		               (messageRecordClass==null?(messageRecordClass = classForName("be.obvovik.jc.core.MessageRecord")):messageRecordClass).isAssignableFrom(objecttype.getObjectClass());
    }
    
    
    public String getAlias(){ return alias; }
    public void setAlias(String alias) { this.alias=alias; }
	public String get__alias(){ return alias; }
	public void set__alias(String alias) { this.alias=alias; }
	
/**
 * Turns a missing class into NoClassDefFoundError, an unchecked error, so isSupportedClass needs
 * no throws clause.
 */
static Class classForName(String className) {
	try{
		return Class.forName(className);
		} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
		}
}
}
