package be.obvovik.datalayer.provider.rdbms;

import be.obvovik.databinding.xml.Xml2Java;
import be.obvovik.datalayer.DataSession;
import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderException;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProviderSessionInterface;
import be.obvovik.securitydaemon.UserProfile;
import be.obvovik.tools.Logging;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The universal RDBMS provider: the objects are stored in the tables its mapping files
 * (RdbmsMappingsList) describe, in the database of the javax.sql.DataSource bound in JNDI under
 * datasourcename. The context properties are the JNDI environment, plus the key
 * be.obvovik.datalayer.provider.rdbms.helper naming the RdbmsHelper of the database (MySQL or
 * Oracle) and, for Oracle, usecaseinsensitive.
 */
public class RdbmsDataProvider implements DataProviderInterface, Serializable {

	public static final String VERSION = "1.0.003 (16/09/2004)";

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * Context property naming the RdbmsHelper class.
	 */
	public static final String HELPER = "be.obvovik.datalayer.provider.rdbms.helper";

	private Logging logging = new Logging();
	private String alias = "";
	private String datasourcename = "RdbmsDataSource";
	private String[] mappingfiles = new String[0];
	private Properties context_props = new Properties();

	/**
	 * These are transient, so they are null after deserialization. The getters below rebuild them
	 * on first use.
	 */
	private transient DataSource datasource = null;
	private transient RdbmsMappingsList mappings = null;

	public String get__alias() { return alias; }
	public void set__alias(String s) { alias = s; }
	public String getAlias() { return alias; }

	public String get__datasourcename() { return datasourcename; }
	public void set__datasourcename(String s) {
		// Clearing the cached DataSource makes the next getDataSource look it up under the new
		// name.
		datasourcename = s;
		datasource = null;
	}

	public String[] get__mappingfiles() { return mappingfiles; }
	public void set__mappingfiles(String[] s) {
		// Clearing the cached mappings makes the next getMappings reread the new files.
		mappingfiles = s;
		mappings = null;
	}

	public Hashtable get__contextproperties() { return context_props; }

	/**
	 * Keys and values must be Strings.
	 */
	public void set__contextproperties(Hashtable p) {
		if (p != null) {
			context_props = new Properties();
			Enumeration e = p.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				context_props.setProperty(key, (String) p.get(key));
			}
			datasource = null;
		}
	}

	public Logging get__logging() { return logging; }
	public void set__logging(Logging l) { logging = l; }
	public void setLogging(Logging l) { logging = l; }

	/**
	 * The DataSource looked up in the JNDI context of the context properties.
	 */
	public synchronized DataSource getDataSource() throws DataProviderException {
		if (datasource == null) {
			try {
				Context context = new InitialContext(context_props);
				Object obj = context.lookup(datasourcename);
				if (!(obj instanceof DataSource)) {
					throw new DataProviderException("Incorrect SQL datasource defined under " + datasourcename + ": " + obj);
				}
				datasource = (DataSource) obj;
			} catch (NamingException e) {
				logging.Log(3, 0, "DLRDBM", 0, 0, 100, "Rdbms data provider get datasource", "Can't find datasource " + datasourcename + ": " + e.getMessage(), e);
				throw new DataProviderException("Can't find datasource " + datasourcename + ": " + e.getMessage());
			}
		}
		return datasource;
	}

	/**
	 * All mappings of the mapping files, read once.
	 */
	public synchronized RdbmsMappingsList getMappings() {
		if (mappings == null) {
			RdbmsMappingsList result = new RdbmsMappingsList();
			for (int i = 0; mappingfiles != null && i < mappingfiles.length; i++) {
				try {
					RdbmsMappingsList ml = (RdbmsMappingsList) Xml2Java.loadSingleObject(mappingfiles[i]);
					if (ml != null) {
						Enumeration e = ml.get__mappings().elements();
						while (e.hasMoreElements()) {
							result.addMapping((RdbmsDataMapping) e.nextElement());
						}
					}
				} catch (IOException e) {
					logging.Log(3, 0, "DLRDBM", 0, 0, 100, "Rdbms data provider read mappings", "Can't read mapping file " + mappingfiles[i], e);
				}
			}
			mappings = result;
		}
		return mappings;
	}

	public boolean isSupportedClass(ObjectInfo oi) {
		return getMappings().isSupportedClass(oi);
	}

	/**
	 * A session for the user profile under SECUSER, with a new instance of the helper class the
	 * context properties name.
	 */
	public DataProviderSessionInterface getProviderSession(Hashtable prop, DataSession ds) throws DataProviderException {
		logging.Log(7, 1, "DLRDBM", 0, 0, 100, "Rdbms data provider get session", "Properties: " + prop, null);
		UserProfile userprofile = null;
		if (prop != null) {
			userprofile = (UserProfile) prop.get(SECUSER);
		}
		String helpername = context_props.getProperty(HELPER);
		if (helpername == null) {
			throw new DataProviderException("No helper class set in the context properties (" + HELPER + ")");
		}
		RdbmsHelper helper = null;
		try {
			helper = (RdbmsHelper) Class.forName(helpername).newInstance();
		} catch (Exception e) {
			throw new DataProviderException("Can't create helper class " + helpername + ": " + e);
		}
		RdbmsDataProviderSession session = new RdbmsDataProviderSession(userprofile, ds, logging, this, helper);
		logging.Log(7, 2, "DLRDBM", 0, 0, 100, "Rdbms data provider get session", "", null);
		return session;
	}
}
