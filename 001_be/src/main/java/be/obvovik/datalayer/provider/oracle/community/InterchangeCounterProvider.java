/*
 * Supplies data-layer sessions for interchange counter objects. It looks up a JDBC DataSource
 * through JNDI once and hands it, with the caller's user profile and the shared Logging, to each
 * new InterchangeCounterProviderSession. The data source name and context properties count only
 * until the first successful init, after which the cached DataSource is reused. Unlike
 * CommunityProvider, this class is not Serializable, and it logs with the interchange counter
 * codes 120 and 121 from CommunityProviderErrors.
 */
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

public class InterchangeCounterProvider implements DataProviderInterface 
{
    public static final String VERSION      ="1.0.000 07/01/2003";
    /**
     * Sessions get this reference when constructed, so a later setLogging call does not reach
     * sessions that already exist.
     */
    private Logging  logging                = new Logging();

    private String alias = "";
  
    /**
     * JNDI name looked up by init; it is ignored once a DataSource has been cached.
     */
    public String JCRDBMSDATASOURCE 		= "RdbmsDataSource";	// default
    
    public static String FIRST_ROWS_HINT	= "FIRST_ROWS";
    public static String ALL_ROWS_HINT		= "ALL_ROWS";
    public static String INTCHNGCOUNTER_INDEXNAME  = "PK_INTERCHANGECOUNTER";
       
    public static String INDEX_HINT		= "INDEX";
    public static String INDEX_DESC_HINT	= "INDEX_DESC";
    public static String INDEX_ASC_HINT		= "INDEX_ASC";
         
    private transient PooledConnection pooledConnection = null;
    private transient DataSource datasource             = null;
    
    private Context context							    = null;
    /**
     * Environment for the InitialContext; when empty, the context falls back on whatever defaults
     * the JNDI environment provides.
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

    public Hashtable get__contextproperties()
    {
        // Same object as context_props, exposed as a Hashtable, so writes through it change the
        // live settings.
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

    public void setContextProperties(Properties props)
    {
        // Keeps the reference given, not a copy.
        context_props=props;
    }

    public void set__contextproperties(Hashtable contextProperties)
    {
        if (contextProperties!=null)
        {
          // The field is swapped for a new Properties before the loop. A key or value that is not
          // a String throws ClassCastException mid-copy and leaves only the entries copied so far.
          // A null argument never reaches this line and keeps the old settings.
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
      	logging.Log(7,1,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_INIT,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_INIT," Properties: "+logininfo,null);
        // Only the first successful call performs the lookup; afterwards datasource stays set and
        // init merely logs. The logininfo argument is used only for logging.
        if (datasource==null)
            {
                this.context=new InitialContext(context_props);
                Object o=context.lookup(JCRDBMSDATASOURCE);
                // A non-DataSource result ends in a NamingException with datasource still null, so
                // a later call retries the lookup.
                if (o instanceof DataSource)
                {
                    datasource= (DataSource) o;
                }
                else
                {
    					  logging.Log(3,0,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_INIT,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_INIT,"Incorrect SQL datasource defined, check classpath : "+o.getClass().getName(),null);
                    throw new NamingException("Incorrect SQL datasource defined, check classpath");
                }
            }
        logging.Log(7,2,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_INIT,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_INIT,"",null);
    }

    // create a provider session for this connector
    public DataProviderSessionInterface getProviderSession(java.util.Hashtable logininformation,DataSession datasession) throws DataProviderException
    {
         logging.Log(7,1,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,"Creating Oracle provider session: "+logininformation,null);
        
        // The SECUSER entry must hold a UserProfile or be absent. Absent or a null table gives a
        // null profile, and any other type fails the cast before the try block.
        UserProfile up=null;
    	if (logininformation!=null)
    	          up=(UserProfile) logininformation.get("SECUSER");
    	
        // A naming failure is logged with its exception and rethrown as a DataProviderException
        // built from the message alone.
        try
        {
            init(logininformation);
        }
        catch (NamingException e)
        {
        	logging.Log(3,0,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,"can't create InterchangeCounterProviderSession "+e.getMessage(),e);
            throw new DataProviderException("can't create InterchangeCounterProviderSession "+e.getMessage());
        }
        if (datasource!=null)
        {
        InterchangeCounterProviderSession rdbmssession=null;
        try
        {
            // Any Exception from the session constructor becomes a DataProviderException. Every
            // session shares this provider's cached DataSource.
            rdbmssession=new InterchangeCounterProviderSession(datasource,up,logging);
        }
        catch(Exception e)
        {   	logging.Log(3,0,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,"can't create InterchangeCounterProviderSession "+e.getMessage(),e);
            throw new DataProviderException("can't create InterchangeCounterProviderSession "+e.getMessage());
        }
        logging.Log(7,2,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,"",null);

        return rdbmssession;
        }
        else
        {
        	  logging.Log(3,2,"DLORAC",0,0,CommunityProviderErrors.LOC_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,CommunityProviderErrors.MSG_INTERCHANGECOUNTERPROVIDER_GETPROVIDERSESSION,"can't create RdbmsDatabaseSession",null);
            	        return null;
        }
    }

    // interchange counters

    private static Class interchangeCounterClass=null;
    
    public boolean isSupportedClass(ObjectInfo objecttype)
    {
        // The InterchangeCounter class is loaded on the first call and cached in a static field.
        // Later calls only run isAssignableFrom, which is true for that class and any subtype. A
        // missing class surfaces as NoClassDefFoundError from loadClass.
        return  (interchangeCounterClass==null?(interchangeCounterClass=loadClass("be.obvovik.jc.core.InterchangeCounter")):interchangeCounterClass ).isAssignableFrom(objecttype.getObjectClass());
    }

    // MAIN

    public static void main(String[] args) throws DataProviderException
        {
        }

    static Class loadClass(String s) {
    	// Wraps ClassNotFoundException in an unchecked Error so isSupportedClass can call this
    	// inline without declaring or catching a checked exception.
    	try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }    	
    }

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * The double-underscore forms read and write the same alias field as getAlias and setAlias.
	 */
	public String get__alias() {
		return alias;
	}

	public void set__alias(String alias) {
		this.alias = alias;
	}
}
