/*
 * Supplies data-layer sessions for interchange types, interchange individuals and networks, all
 * backed by one JDBC DataSource found through JNDI. The data source name and context properties
 * matter only until the first successful init, because init looks the DataSource up once and then
 * keeps it. getProviderSession runs init, takes the user profile from the login table and passes
 * the cached DataSource, that profile and the shared Logging to a new CommunityProviderSession.
 * isSupportedClass tells callers which object classes this provider serves. The class is
 * Serializable, but its JNDI context and DataSource are transient, so a deserialized copy repeats
 * the lookup on its next init.
 */
package be.obvovik.datalayer.provider.oracle.community;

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

public class CommunityProvider implements DataProviderInterface , Serializable 
{
    public static final String VERSION      ="1.0.000 03/02/2003";
    /**
     * Handed by reference to each session at construction, so replacing it later affects only
     * sessions created afterwards.
     */
    private Logging  logging                = new Logging();

    /**
     * Starts as an empty string, so getAlias returns non-null until someone sets null.
     */
    private String alias = "";
  
    /**
     * JNDI name given to context.lookup in init; it is read only while no DataSource is cached, so
     * changing it after a successful init has no effect on this instance.
     */
    public String JCRDBMSDATASOURCE 		= "RdbmsDataSource";	// default
    
    public static String FIRST_ROWS_HINT	= "FIRST_ROWS";
    public static String ALL_ROWS_HINT		= "ALL_ROWS";
    public static String INTERCHANGETYPE_INDEXNAME  = "PK_INTERCHANGETYPE";
    public static String INTERCHANGEINDIVIDUAL_INDEXNAME  = "PK_INTINDIVIDUAL";
    public static String JPROPERTY_INDEXNAME  = "PK_JPROPERTY";
    public static String NETWORK_INDEXNAME  = "PK_NETWORK";
    
    public static String INDEX_HINT		= "INDEX";
    public static String INDEX_DESC_HINT	= "INDEX_DESC";
    public static String INDEX_ASC_HINT		= "INDEX_ASC";
    
    public static String JPROPERTYSEQNAME = "JPROPERTYID";
            
    private transient PooledConnection pooledConnection = null;
    /**
     * Transient, so after deserialization this is null and the next init performs the JNDI lookup
     * again.
     */
    private transient DataSource datasource             = null;
    
    private transient Context context					    = null;
    /**
     * Environment for the InitialContext built in init; unlike the context and DataSource it is
     * not transient and is kept when the provider is serialized.
     */
    private Properties context_props	                = new Properties();


    public static String getVersion()
    {
        return VERSION;
    }

    public String getDataSourceName()
    {
        return JCRDBMSDATASOURCE;
    }

    public String get__datasourcename()
    {
        return getDataSourceName();
    }

    public Properties getContextProperties()
    {
        return context_props;
    }

    /**
     * Returns the live Properties object typed as a Hashtable, so changes made through it alter
     * the configuration used by a later lookup.
     */
    public Hashtable get__contextproperties()
    {
        return context_props;
    }

    public void setDataSourceName(String datasourcename)
    {
        JCRDBMSDATASOURCE=datasourcename;
    }

    public void set__datasourcename(String datasourcename)
    {
        setDataSourceName(datasourcename);
    }

    /**
     * Stores the caller's object itself rather than a copy, so edits the caller makes afterwards
     * are seen by the next lookup.
     */
    public void setContextProperties(Properties props)
    {
        context_props=props;
    }

    public void set__contextproperties(Hashtable contextProperties)
    {
        if (contextProperties!=null)
        {
          // A null argument skips this block and keeps the current properties. The field is
          // replaced before copying, and every key and value is cast to String, so a non-String
          // entry throws ClassCastException and leaves a partly filled copy in place.
          context_props=new Properties();
          Enumeration keys=contextProperties.keys();
          while (keys.hasMoreElements()) {
              String param=(String) keys.nextElement();
              context_props.setProperty(param,(String) contextProperties.get(param));
          }
        }
    }

    public void setLogging(Logging log)
    {
        logging=log;
    }

    public void set__logging(Logging log)
    {
        logging=log;
    }

    public Logging get__logging()
    {
        return logging;
    }

    // retrieve the datasource using the specified initial context
    public synchronized void init(java.util.Hashtable logininfo) throws NamingException,DataProviderException
    {
      	logging.Log(7,1,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_INIT,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_INIT," Properties: "+logininfo,null);
        // The lookup runs only while nothing is cached; later calls just log entry and exit.
        // synchronized stops two threads from each building a context and storing their own
        // DataSource. logininfo appears only in the log text and plays no part in the lookup.
        if (datasource==null)
            {
                this.context=new InitialContext(context_props);
                Object o=context.lookup(JCRDBMSDATASOURCE);
                // Any other kind of object is rejected with a NamingException, which leaves
                // datasource null so the next call tries the lookup again.
                if (o instanceof DataSource)
                {
                    datasource= (DataSource) o;
                }
                else
                {
    					  logging.Log(3,0,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_INIT,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_INIT,"Incorrect SQL datasource defined, check classpath : "+o.getClass().getName(),null);
                    throw new NamingException("Incorrect SQL datasource defined, check classpath");
                }
            }
        logging.Log(7,2,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_INIT,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_INIT,"",null);
    }

    // create a provider session for this connector
    public DataProviderSessionInterface getProviderSession(java.util.Hashtable logininformation,DataSession datasession) throws DataProviderException
    {
         logging.Log(7,1,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_GETPROVIDERSESSION,"Creating Oracle provider session: "+logininformation,null);
        
        // The profile comes from the SECUSER entry. A null table or a missing entry gives a null
        // profile. A value of another type makes the cast throw ClassCastException, which is not
        // caught here.
        UserProfile up=null;
    	if (logininformation!=null)
    	          up=(UserProfile) logininformation.get("SECUSER");
    	
        // A NamingException from init is logged together with its cause and rethrown as a
        // DataProviderException that carries only the message text.
        try
        {
            init(logininformation);
        }
        catch (NamingException e)
        {
        	logging.Log(3,0,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_GETPROVIDERSESSION,"can't create CommunityProviderSession "+e.getMessage(),e);
            throw new DataProviderException("can't create CommunityProviderSession "+e.getMessage());
        }
        if (datasource!=null)
        {
        CommunityProviderSession rdbmssession=null;
        try
        {
            // Every session receives the same cached DataSource. Any Exception from the
            // constructor is logged and turned into a DataProviderException.
            rdbmssession=new CommunityProviderSession(datasource,up,logging);
        }
        catch(Exception e)
        {   	logging.Log(3,0,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_GETPROVIDERSESSION,"can't create CommunityProviderSession "+e.getMessage(),e);
            throw new DataProviderException("can't create CommunityProviderSession "+e.getMessage());
        }
        logging.Log(7,2,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_GETPROVIDERSESSION,"",null);

        return rdbmssession;
        }
        else
        {
        	  logging.Log(3,2,"DLORAC",0,0,CommunityProviderErrors.LOC_COMMUNITYPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_COMMUNITYPROVIDER_GETPROVIDERSESSION,"can't create RdbmsDatabaseSession",null);
            	        return null;
        }
    }

    // interchangetypes and individuals and networks

    private static Class interchangeTypeClass=null;
    private static Class interchangeIndividualClass=null;
    private static Class networkClass=null;
    
    /**
     * Each of the three classes is loaded by name only when the chain first reaches it, then
     * cached in a static field shared by all instances. The || chain stops at the first match, so
     * an InterchangeType object never causes the other two classes to be loaded. A match means the
     * object's class is that class or a subtype of it.
     */
    public boolean isSupportedClass(ObjectInfo objecttype)
    {
        return ( (interchangeTypeClass==null?(interchangeTypeClass=loadClass("be.obvovik.jc.core.InterchangeType")):interchangeTypeClass ).isAssignableFrom(objecttype.getObjectClass()) ||
        		 (interchangeIndividualClass==null?(interchangeIndividualClass=loadClass("be.obvovik.jc.core.InterchangeIndividual")):interchangeIndividualClass ).isAssignableFrom(objecttype.getObjectClass()) ||
        		 (networkClass==null?(networkClass=loadClass("be.obvovik.jc.core.Network")):networkClass ).isAssignableFrom(objecttype.getObjectClass()));
    }

    // MAIN

    public static void main(String[] args) throws DataProviderException
        {
        }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError. That lets
     * the call sit inside the conditional expressions of isSupportedClass without a try block, and
     * a missing class surfaces there as an Error.
     */
    static Class loadClass(String s) {
    	try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }    	
    }

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * The double-underscore accessors read and write the same fields as the plain accessors and
	 * can be used interchangeably with them.
	 */
	public String get__alias() {
		return alias;
	}

	public void set__alias(String alias) {
		this.alias = alias;
	}
}
