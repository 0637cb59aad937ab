/*
 * Supplies sessions over an Oracle database that is found through JNDI. getProviderSession calls
 * init, which on first use builds an InitialContext from the configured context properties, looks
 * up the configured name, and caches the result if it is a javax.sql.DataSource. It then wraps
 * that DataSource, the audit dataset name, the caller's UserProfile and the shared Logging in a
 * new DataProviderSession. The name and the context properties must be set before the first
 * successful init, because later changes are not read again while the DataSource stays cached.
 * isSupportedClass lets callers decide whether an object type belongs to this provider by testing
 * it against four domain classes that are resolved lazily by name.
 */
package be.obvovik.datalayer.provider.portalserver.oracle;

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

/**
 * This is the oracle implementation of a dataprovider.
 * <br><br>
 * <br> <dt><b>Definition of the datasource</b></dt>
 * <br> <dt>A <i>javax.sql.DataSource</i> must be set in a JNDI context under the configured datasource name.</dt>
 */
public class DataProvider implements DataProviderInterface, Serializable {
  public static final String VERSION = "1.0.000 28/02/2003";

  private Logging logging = new Logging();
  private String alias = "";

  /**
   * JNDI name looked up by init; it is a public mutable field, so it can also be assigned
   * directly, and a new value only takes effect while no DataSource is cached.
   */
  public String JCRDBMSDATASOURCE="RdbmsDataSource";

  /**
   * Oracle optimizer hint keywords and index names; they are public static and not final, so any
   * code may reassign them for every instance.
   */
  public static String FIRST_ROWS_HINT="FIRST_ROWS";

  public static String ALL_ROWS_HINT="ALL_ROWS";

  public static String AUDITRECORD_AUDITNOINDEXNAME="PK_AUDITRECORD";

  public static String ENVELOPE_ENVELOPEIDINDEXNAME="PK_ENVELOPE";

  public static String INDEX_HINT="INDEX";

  public static String INDEX_DESC_HINT="INDEX_DESC";

  public static String INDEX_ASC_HINT="INDEX_ASC";

 
  private transient PooledConnection pooledConnection=null;
  /**
   * Transient, so a deserialized provider starts with null here and its next init repeats the JNDI
   * lookup; it is non-null after any init that returns normally.
   */
  private transient DataSource datasource=null;		// refers to the db datastore
  private transient Context context=null;
  /**
   * Serialized with the provider and handed to InitialContext as its environment on each lookup.
   */
  private Properties context_props = new Properties ();

  /**
   * Passed unchanged to every DataProviderSession this provider creates; null unless set.
   */
  private String auditdatasetname=null;
/**
 * This method returns the version of this class.
 * 
 * @return String This String contains the version of this class.
 */
	public static String getVersion() {
		return VERSION;
	}

  public String getDataSourceName () {
    return JCRDBMSDATASOURCE;
  }

  public String get__datasourcename () {
    return getDataSourceName();
  }

  public Properties getContextProperties () {
    return context_props;
  }

  /**
   * Returns the same Properties object (Properties extends Hashtable), so changes made through it
   * affect the next lookup.
   */
  public Hashtable get__contextproperties () {
    return context_props;
  }

  public void setDataSourceName (String name) {
    JCRDBMSDATASOURCE=name;
  }

  public void set__datasourcename (String name) {
    setDataSourceName (name);
  }

  public void setContextProperties (Properties p) {
    context_props=p;
  }

  /**
   * Copies the table into a fresh Properties; every key and value must be a String or a
   * ClassCastException stops the copy, and a null table leaves the current properties untouched.
   */
  public void set__contextproperties (Hashtable p) {
    if (p!=null) {
      context_props=new Properties ();
      Enumeration e=p.keys();
      while (e.hasMoreElements()) {
        String key=(String)e.nextElement();
        context_props.setProperty (key,(String)p.get (key));
      }
    }
  }

  public void set__logging (Logging l) {
    logging=l;
  }

  public Logging get__logging () {
    return logging;
  }

  public DataProviderSessionInterface getProviderSession (Hashtable prop,DataSession datasession) throws DataProviderException {
    logging.Log (7,
      1,
      "DLORAC",
      0,
      0,
      ProviderErrors.LOC_DATAPROVIDER_GETPROVIDERSESSION,
      ProviderErrors.MSG_DATAPROVIDER_GETPROVIDERSESSION,
      "Creating Oracle provider session: "+prop,
      null);
    // The user comes from the "SECUSER" entry and stays null when prop is null or the entry is
    // absent; a value that is not a UserProfile throws ClassCastException.
    UserProfile userprofile=null;
    if (prop!=null)
      userprofile=(UserProfile)prop.get ("SECUSER");
    // A NamingException from init, including one for a name bound to something other than a
    // DataSource, is logged and rethrown as DataProviderException with the same message.
    try {
      init (prop);
    } catch (NamingException e) {
      logging.Log (3,
        0,
        "DLORAC",
        0,
        0,
        ProviderErrors.LOC_DATAPROVIDER_GETPROVIDERSESSION,
        ProviderErrors.MSG_DATAPROVIDER_GETPROVIDERSESSION,
        "can't create OracleDataProviderSession "+e.getMessage(),
        e);
      throw new DataProviderException ("can't create OracleDataProviderSession "+e.getMessage());
    }
    if (datasource!=null) {
      DataProviderSession rdbmssession=null;
      // Any Exception raised while building the session is logged and converted to
      // DataProviderException, so callers only need to handle that checked type.
      try {
        rdbmssession=new DataProviderSession (datasource,auditdatasetname,userprofile,logging);
      } catch (Exception e) {
        logging.Log (3,
          0,
          "DLORAC",
          0,
          0,
          ProviderErrors.LOC_DATAPROVIDER_GETPROVIDERSESSION,
          ProviderErrors.MSG_DATAPROVIDER_GETPROVIDERSESSION,
          "can't create OracleDataProviderSession "+e.getMessage(),
          e);
        throw new DataProviderException ("can't create OracleDataProviderSession "+e.getMessage());
      }
      logging.Log (7,
        2,
        "DLORAC",
        0,
        0,
        ProviderErrors.LOC_DATAPROVIDER_GETPROVIDERSESSION,
        ProviderErrors.MSG_DATAPROVIDER_GETPROVIDERSESSION,
        "",
        null);
      return rdbmssession;
    } else {
      logging.Log (3,
        2,
        "DLORAC",
        0,
        0,
        ProviderErrors.LOC_DATAPROVIDER_GETPROVIDERSESSION,
        ProviderErrors.MSG_DATAPROVIDER_GETPROVIDERSESSION,
        "can't create RdbmsDatabaseSession",
        null);
      return null;
    }
  }
  /**
   * Static caches shared by every instance, each filled the first time isSupportedClass needs it.
   */
  static Class envelopeClass;
  static Class messageClass;
  static Class conversionRecordClass;
  static Class detailClass;
/**
 * This method checks the class-type of the given ObjectInfo. It can only handle Envelope, Message, ConversionRecord and Detail instances.
 * 
 * @param objecttype Contains the ObjectInfo instance that contains the class-type to check.
 * 
 * @return boolean Returns true if the class is supported, otherwise false.
 */
  public boolean isSupportedClass (ObjectInfo objecttype) {
    // The tests short-circuit in the order Envelope, Message, ConversionRecord, Detail, so a later
    // class is resolved only after the earlier ones fail to match. A type matches when it is the
    // class itself or a subtype; for example, a subclass of Message passes the second test.
    // objecttype must not be null.
    return
      (envelopeClass==null?(envelopeClass=classForName ("be.obvovik.jc.core.Envelope")):envelopeClass).isAssignableFrom (objecttype.getObjectClass())
      ||(messageClass==null?(messageClass=classForName ("be.obvovik.jc.core.Message")):messageClass).isAssignableFrom (objecttype.getObjectClass())
      ||(conversionRecordClass==null?(conversionRecordClass=classForName ("be.obvovik.jc.core.ConversionRecord")):conversionRecordClass).isAssignableFrom (objecttype.getObjectClass())
      ||(detailClass==null?(detailClass=classForName ("be.obvovik.jc.core.Detail")):detailClass).isAssignableFrom (objecttype.getObjectClass());
  }

  public void setLogging (Logging log) {
    logging=log;
  }

  public String getAlias () {
    return alias;
  }

  public void setAlias (String alias) {
    this.alias=alias;
  }

  public String get__alias () {
    return alias;
  }

  public void set__alias (String alias) {
    this.alias=alias;
  }

  /**
   * Synchronized so that concurrent first sessions perform a single lookup; once datasource is
   * set, the method only logs.
   */
  public synchronized void init (Hashtable props) throws NamingException,DataProviderException {
    logging.Log (7,
      1,
      "DLORAC",
      0,
      0,
      ProviderErrors.LOC_PROVIDER_INIT,
      ProviderErrors.MSG_PROVIDER_INIT,
      " Properties: "+props,
      null);
    if (datasource==null) {
      context=new InitialContext (context_props);
      Object obj=context.lookup (JCRDBMSDATASOURCE);
      // A null lookup result also fails this instanceof test and ends in the NamingException.
      if (obj instanceof javax.sql.DataSource)
        datasource=(javax.sql.DataSource)obj;
      else {
        logging.Log (3,
          0,
          "DLORAC",
          0,
          0,
          ProviderErrors.LOC_PROVIDER_INIT,
          ProviderErrors.MSG_PROVIDER_INIT,
          "Incorrect SQL datasource defined, check classpath : "+obj,
          null);
        throw new NamingException ("Incorrect SQL datasource defined, check classpath");
      }
    }
    logging.Log (7,
      2,
      "DLORAC",
      0,
      0,
      ProviderErrors.LOC_PROVIDER_INIT,
      ProviderErrors.MSG_PROVIDER_INIT,
      "",
      null);
  }

  public String get__auditdatasetname () {
    return auditdatasetname;
  }

  public void set__auditdatasetname (String auditdatasetname) {
    this.auditdatasetname=auditdatasetname;
  }
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the call can sit
	 * inside the isSupportedClass expression; the error message carries the text of the original
	 * exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage ());
		}
	}

}
