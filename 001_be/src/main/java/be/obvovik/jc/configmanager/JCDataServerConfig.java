/*
 * Turns the live data server configuration into field tables for an admin form, and applies edits,
 * additions and deletions back to it before saving. Every public method first reloads the
 * configuration through JCConfigProvider for this instance's config file, then branches on a
 * colon-separated config group such as "common", "pool:common:ds1" or "dataproviders:logging:db1".
 * The read side (getUpdateFields, getPoolFields, getAvailableFields) fills Hashtables with
 * strings, arrays and Select, Hidden or InfoField widgets under field keys. The write side
 * (UpdateFields, AddFields, deleteFields) parses keys in those same layouts, so both sides must
 * change together. Pool entries and data providers are changed in place, and the result is written
 * with JCConfigProvider.writeConfig only when a branch sets its changed flag.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.datalayer.ObjectInfo;
import be.obvovik.datalayer.provider.DataProviderInterface;
import be.obvovik.datalayer.provider.DataProvidersPool;
import be.obvovik.datalayer.provider.PoolEntry;
import be.obvovik.datalayer.provider.disk.DiskDataProvider;
import be.obvovik.datalayer.provider.ldap.LdapDataProvider;
import be.obvovik.datalayer.provider.oracle.OracleDataProvider;
import be.obvovik.datalayer.provider.oracle.community.CommunityProvider;
import be.obvovik.datalayer.provider.oracle.community.InterchangeCounterProvider;
import be.obvovik.datalayer.provider.oracle.community.InterchangeGroupProvider;
import be.obvovik.datalayer.provider.oracle.community.SenderReceiverProvider;
import be.obvovik.datalayer.provider.portalserver.oracle.DataProvider;
import be.obvovik.datalayer.provider.psepro.PSEProDataProvider;
import be.obvovik.datalayer.provider.rdbms.RdbmsDataProvider;
import be.obvovik.datalayer.provider.xmlfile.XmlDataProvider;
import be.obvovik.datalayer.server.JCDataServer;
import be.obvovik.jc.dbmanager.CfgDataset;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;
import be.obvovik.tools.LoggingPluginMaxFileSize;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Configuration class for JCDataServer
 */
public class JCDataServerConfig extends JCConfig {
	
	// configuration groups
	public static final String COMMON = "common";
	/**
	 * Name of the field that says what deleteFields removes. Depending on the group, its value is
	 * read as "poolentry<n>", "dataprovider<n>", "logging:<n>", a class key such as
	 * "group:g1:Sender", or a string ending in "<alias>:<n>".
	 */
	public static final String ID = "id";
	public static final String POOL = "pool";
	public static final String SUBGROUP = "subgroup";
	/**
	 * Field that AddFields requires when adding a data provider. Its value is tested with endsWith
	 * against the DATAPROVIDER_TYPE_* strings to choose the provider class, so a value ending in
	 * "ldap" creates an LdapDataProvider.
	 */
	public static final String CONFIGPART = "configpart";
	/**
	 * Sentinel choice in class, dataset and group selects. When a select reads "other", the write
	 * methods take the free text from the matching "<field>:other" key instead of the select
	 * value.
	 */
	public static final String OTHER = "other";
	public static final String TYPE = "type";
	/**
	 * Hidden and type widgets are stored under ":hidden:" and ":type:". Wrapping the name in
	 * colons keeps these keys apart from the plain field names in the same table.
	 */
	public static final String HIDDEN = "hidden";
	/**
	 * Prefix of pool entry keys "poolentry<n>". Here n is the index in the pool array at the time
	 * the form was built, and deleting an entry shifts every later index down by one.
	 */
	public static final String POOLENTRY = "poolentry";
	public static final String DATAPROVIDERS = "dataproviders";
	public static final String DATAPROVIDER = "dataprovider";
	public static final String DATAPROVIDER_ALIAS = "alias";
	public static final String DATAPROVIDER_PSEPRO_SERVERURL = "serverurl";
	public static final String DATAPROVIDER_PSEPRO_TRANSPORT = "transport";
	public static final String DATAPROVIDER_XML_DIRNAME = "dirname";
	/**
	 * Several provider keys are equal strings. The disk and psepro server URL and transport keys
	 * match, and so do the oracle and portalserver datasource and context property keys. The same
	 * form field name is therefore read by whichever branch matches the provider's runtime class.
	 */
	public static final String DATAPROVIDER_DISK_SERVERURL = "serverurl";
	public static final String DATAPROVIDER_DISK_TRANSPORT = "transport";
	public static final String DATAPROVIDER_DISK_AUDITPROVIDER = "auditprovider";
	public static final String DATAPROVIDER_LDAP_BASEDN = "basedn";
	public static final String DATAPROVIDER_LDAP_PROVIDERURL = "providerurl";
	public static final String DATAPROVIDER_LDAP_SECURITYAUTHENTICATION = "securityauthentication";
	public static final String DATAPROVIDER_LDAP_SECURITYCREDENTIALS = "securitycredentials";
	public static final String DATAPROVIDER_LDAP_SECURITYPRINCIPAL = "securityprincipal";
	public static final String DATAPROVIDER_LDAP_ATTRIDS = "attrids";
	public static final String DATAPROVIDER_PORTALSERVER_AUDITDATASETNAME = "auditdatasetname";
	public static final String DATAPROVIDER_PORTALSERVER_DATASOURCENAME = "datasourcename";
	public static final String DATAPROVIDER_PORTALSERVER_CONTEXTPROPERTIES = "contextproperties";
	public static final String DATAPROVIDER_ORACLE_DATASOURCENAME = "datasourcename";
	public static final String DATAPROVIDER_ORACLE_CONTEXTPROPERTIES = "contextproperties";
	
	/**
	 * UpdateFields tests this with startsWith, so any field whose name begins with "mappingfiles"
	 * replaces the RDBMS mapping file list.
	 */
	public static final String DATAPROVIDER_RDBMS_MAPPINGFILE = "mappingfiles";
	/**
	 * Datasource name that getAvailableFields proposes for every new database-backed provider,
	 * including portalserver and universal RDBMS.
	 */
	public static final String DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME = "RdbmsDataSource";
	
	/**
	 * Provider type names shown in the type select of getAvailableFields. AddFields and
	 * getAvailableFields choose a class by testing whether the group or config part ends with one
	 * of these, so a new type string must not end with an earlier-tested type's string.
	 */
	public static final String DATAPROVIDER_TYPE_PSEPRO = "psepro";
	public static final String DATAPROVIDER_TYPE_ORACLE = "oracle";
	public static final String DATAPROVIDER_TYPE_ORACLESIMPLE = "oracle_simple";
	public static final String DATAPROVIDER_TYPE_ORACLESNDRCV = "oracle_sndrcv";
	public static final String DATAPROVIDER_TYPE_ORACLECOMMUNITY = "oracle_community";
	public static final String DATAPROVIDER_TYPE_ORACLEDOCROUTER = "oracle_docrouter";
	public static final String DATAPROVIDER_TYPE_ORACLEINTCHGGROUP = "oracle_intchggroup";
	public static final String DATAPROVIDER_TYPE_ORACLEINTCHGCOUNTER = "oracle_intchgcounter";
	public static final String DATAPROVIDER_TYPE_LDAP = "ldap";
	public static final String DATAPROVIDER_TYPE_XML = "xml";
	public static final String DATAPROVIDER_TYPE_PORTALSERVER = "portalserver";
	public static final String DATAPROVIDER_TYPE_DISK = "disk";
	public static final String DATAPROVIDER_TYPE_UNIVERSAL_RDBMS = "universal_rdbms";
	
	/**
	 * Default JNDI environment, filled in the static block, proposed for new oracle-style and
	 * portalserver providers. getAvailableFields puts this same Hashtable instance into its
	 * result, so a caller that changes that table changes the default for later forms.
	 */
	public static Hashtable DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES = new Hashtable();
	/**
	 * Default environment for new universal RDBMS providers: the same two JNDI entries plus one
	 * helper class entry.
	 */
	public static Hashtable DATAPROVIDER_RDBMS_DEFAULT_CONTEXTPROPERTIES = new Hashtable();
	public static String[] DATAPROVIDER_RDBMS_DEFAULT_MAPPINGFILES = new String[] { 
		"cfg.dm.jcdb.xml"
	};
	
	/**
	 * Logging config group. Update keys have the form "logging:<index>:<field>" and delete ids
	 * "logging:<index>", where the index points into the Logging object's config vector.
	 */
	public static final String LOGGING = "logging";
	/**
	 * Logging plugin types offered for new logging entries. getAvailableFields and AddFields
	 * choose the plugin by testing whether the group ends with one of these strings.
	 */
	public static final String LOGGING_SYSLOG= "syslog";
	public static final String LOGGING_FILELOG= "filelog";
	public static final String LOGGING_MAXFILESIZELOG= "maxfilesizelog";
	/**
	 * getAvailableFields uses endsWith on this suffix to tell a provider logging group that names
	 * a plugin from one that only names the provider. This works because "syslog", "filelog" and
	 * "maxfilesizelog" all end with it.
	 */
	public static final String LOGGING_LOG = "log";

	// common group fields........................................
	
		/**
		 * JCDataServer host
		 */
		public static final String COMMON_HOST = "host";

		/**
		 * JCDataServer port
		 */
		public static final String COMMON_PORT = "port";

		/**
		 * JCDataServer hosts which are allowed to do administrative tasks
		 */
		public static final String COMMON_ADMINHOSTS = "adminhosts";

		/**
		 * JCDataServer daemon context
		 */
		public static final String COMMON_DAEMONCONTEXT = "daemoncontext";

		/**
		 * JCDataServer dataset properties file
		 */
		public static final String COMMON_DATASETPROPS = "datasetpropertiesfile";

		/**
		 * JCDataServer suffix
		 */
		public static final String COMMON_SUFFIX = "suffix";

		/**
		 * JCDataServer - indicates whether module is enabled
		 */
		public static final String COMMON_ENABLED = "enabled";
		
		/**
		 * daemon URL
		 */
		public static final String COMMON_SDAEMONURL = "sdaemonurl";

		
	// pool group fields
		
		public static final String POOL_DATASETNAME = "datasetname";
		/**
		 * Field names of pool entry forms. For the plain "pool" group, UpdateFields reads them
		 * after the "poolentry<n>:" prefix, and the ":other" variants carry free text.
		 */
		public static final String POOL_GROUPNAME = "groupname";
		/**
		 * Marker in pool keys: an entry with a group name carries "group:<name>" before its class
		 * part, for example "group:g1:Sender".
		 */
		public static final String POOL_GROUP = "group";
		public static final String POOL_CLASS = "class";
		/**
		 * Provider alias field. AddFields finds the per-class entries of a new dataset by keys
		 * that end exactly with this string, and the pool subgroup update acts only on this field
		 * name.
		 */
		public static final String POOL_PROVIDERALIAS = "aprovideralias";
		/**
		 * Pseudo dataset name used for pool entries whose dataset is "systemset" or empty. It
		 * appears as the last segment of "pool:common:objects".
		 */
		public static final String POOL_OBJECTS = "objects";
		
		
	// logging group fields
		public static final String LOGGING_TYPE = "type";
		/**
		 * Field names of a logging plugin form. The getAvailableFields defaults and the AddFields
		 * parser both use them.
		 */
		public static final String LOGGING_LOGLEVEL = "loglevel";
		public static final String LOGGING_FILENAME = "filename";
		public static final String LOGGING_CLOSEWHENWRITE = "closewhenwrite";
		public static final String LOGGING_WRITETHREADID = "writethreadid";
		public static final String LOGGING_WRITETHREADNAME = "writethreadname";
		public static final String LOGGING_SYSLOGHOST = "sysloghost";
		public static final String LOGGING_SYSLOGPORT = "syslogport";
		public static final String LOGGING_SYSLOGFACILITY = "syslogfacility";
		
		/**
		 * Only the max-file-size plugin has this field. AddFields parses it as a long.
		 */
		public static final String LOGGING_MAXFILESIZE = "maxfilesize";
	
	/**
	 * Top-level config groups, filled by the constructor; each value is an empty string.
	 */
	Hashtable groups = new Hashtable();
	
	/**
	 * Classes offered for the "objects" subgroup, which has no dataset. "other" comes first so the
	 * class select can fall back to free text. Each name is resolved through loadClass while this
	 * class initializes, so one missing class stops initialization.
	 */
	public static String[] independent_classes = new String[] {
		OTHER, 
		loadClass("be.obvovik.jc.core.EventDefinition").getName(), 
		loadClass("be.obvovik.jc.core.DRRule").getName(), 
		loadClass("be.obvovik.jc.core.DocRouterResponse").getName(),
	};
	/**
	 * Classes offered for pool entries bound to a dataset. For a new dataset, getAvailableFields
	 * gives the five Edi* structure and mapping classes at the end one entry per dataset group,
	 * and every other class a single entry without a group.
	 */
	public static String[] dataset_classes = new String[] {
		loadClass("be.obvovik.jc.core.AuditRecord").getName(),  
		loadClass("be.obvovik.jc.core.MessageRecord").getName(),  
		loadClass("be.obvovik.jc.core.InterchangeCounter").getName(),  
		loadClass("be.obvovik.jc.core.DbDef").getName(),  
		loadClass("be.obvovik.jc.core.EdiStandard").getName(),  
		loadClass("be.obvovik.jc.core.ConversionTable").getName(),  
		loadClass("be.obvovik.jc.core.JCJob").getName(),  
		loadClass("be.obvovik.jc.core.DOMMappingSet").getName(),
		loadClass("be.obvovik.jc.core.AuditFile").getName(),
		loadClass("be.obvovik.jc.core.Sender").getName(),
		loadClass("be.obvovik.jc.core.Receiver").getName(),
		loadClass("be.obvovik.jc.core.InterchangeGroup").getName(),    
		loadClass("be.obvovik.jc.core.InterchangeType").getName(),        
		loadClass("be.obvovik.jc.core.InterchangeIndividual").getName(),
		loadClass("be.obvovik.jc.core.Network").getName(),        
		loadClass("be.obvovik.jc.core.EdiElementComposite").getName(),
		loadClass("be.obvovik.jc.core.EdiElementSimple").getName(),
		loadClass("be.obvovik.jc.core.EdiSegmentStructure").getName(),
		loadClass("be.obvovik.jc.core.EdiMessageStructure").getName(),
		loadClass("be.obvovik.jc.core.EdiMappingSet").getName(), 
	};
	
	/**
	 * Union of the two lists above, with "other" first.
	 */
	public static String[] classes = new String[] {
		OTHER, 
		loadClass("be.obvovik.jc.core.AuditRecord").getName(),  
		loadClass("be.obvovik.jc.core.MessageRecord").getName(),  
		loadClass("be.obvovik.jc.core.DRRule").getName(), 
		loadClass("be.obvovik.jc.core.DocRouterResponse").getName(), 
		loadClass("be.obvovik.jc.core.EventDefinition").getName(), 
		loadClass("be.obvovik.jc.core.InterchangeCounter").getName(),  
		loadClass("be.obvovik.jc.core.DbDef").getName(),  
		loadClass("be.obvovik.jc.core.EdiStandard").getName(),  
		loadClass("be.obvovik.jc.core.ConversionTable").getName(),  
		loadClass("be.obvovik.jc.core.JCJob").getName(),  
		loadClass("be.obvovik.jc.core.DOMMappingSet").getName(),  
		loadClass("be.obvovik.jc.core.AuditFile").getName(),
		loadClass("be.obvovik.jc.core.Sender").getName(),
		loadClass("be.obvovik.jc.core.Receiver").getName(),
		loadClass("be.obvovik.jc.core.InterchangeGroup").getName(),    
		loadClass("be.obvovik.jc.core.InterchangeType").getName(),        
		loadClass("be.obvovik.jc.core.InterchangeIndividual").getName(),
		loadClass("be.obvovik.jc.core.Network").getName(),        
		loadClass("be.obvovik.jc.core.EdiElementComposite").getName(),
		loadClass("be.obvovik.jc.core.EdiElementSimple").getName(),
		loadClass("be.obvovik.jc.core.EdiSegmentStructure").getName(),
		loadClass("be.obvovik.jc.core.EdiMessageStructure").getName(),
		loadClass("be.obvovik.jc.core.EdiMappingSet").getName(), 
	};

	/**
	 * Fills the default context property tables once, when the class is initialized, before any
	 * instance can hand them out.
	 */
	static
	{
		// A "file:" provider URL with RefFSContextFactory makes JNDI use the file-system context
		// provider, rooted here at the relative path "jc".
		DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES.put("java.naming.provider.url", "file:jc");
		DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES.put("java.naming.factory.initial", "com.sun.jndi.fscontext.RefFSContextFactory");

		DATAPROVIDER_RDBMS_DEFAULT_CONTEXTPROPERTIES.put("java.naming.provider.url", "file:jc");
		DATAPROVIDER_RDBMS_DEFAULT_CONTEXTPROPERTIES.put("java.naming.factory.initial", "com.sun.jndi.fscontext.RefFSContextFactory");
		// Adds the helper entry, which names the RdbmsOracleProviderHelper class. Only the RDBMS
		// defaults carry it.
		DATAPROVIDER_RDBMS_DEFAULT_CONTEXTPROPERTIES.put("be.obvovik.datalayer.provider.rdbms.helper", "be.obvovik.datalayer.provider.rdbms.oracle.RdbmsOracleProviderHelper");
	}
	
	/**
	 * main constructor
	 */
	public JCDataServerConfig() {
		// The four roots from which every subgroup name used below is derived, such as
		// "pool:common:ds1" or "dataproviders:logging:db1".
		groups.put( COMMON, "" );
		groups.put( POOL, "" );
		groups.put( DATAPROVIDERS, "" );
		groups.put( LOGGING, "" );
	}
	
	/**
	 * returns the configuration groups
	 */
	public Hashtable getConfigGroups() {
		// Returns the live table, not a copy, so a caller's changes affect this instance.
		return groups;
	}
	
	/**
	 * get list of pool entries
	 */
	public Hashtable getPoolFields(String configgroup)  {
		// Replaces this.cfg with the cfg of the config object that JCConfigProvider returns for
		// the same file, so the form shows what that object currently holds. The cast fails if the
		// file is registered under another config type.
		this.cfg = ((JCDataServerConfig) JCConfigProvider.getConfig(this.get__configfile())).cfg;
		JCDataServer dt = (JCDataServer) this.cfg;
		
		Hashtable h = null;
		
		// Returns null for "pool" itself and for groups outside the pool, because only pool
		// subgroups have per-entry fields. "pool:common:ds1" lists the entries of dataset ds1;
		// "pool:common:objects" lists system and dataset-less entries.
		if (!configgroup.startsWith(POOL) || configgroup.equals(POOL)) {
		} else {
			PoolEntry[] allpools = dt.get__registeredproviders().get__pool();
			
			// The segment after the last colon names the dataset. Any "pool:..." group has a colon
			// past index 0, so the branch that takes every entry runs only for a group that starts
			// with "pool" but has no colon.
			int lastindex = configgroup.lastIndexOf(":");
			PoolEntry[] pool = null;
			if (lastindex > 0) {
				// here we should read all pool entries from this dataset
				
				String datasetname = configgroup.substring(lastindex+1);
				
				// select pool entries whos object info fits in datasetname
				Vector dataset_pool = new Vector();
				// Keeps the entries whose dataset matches. Example: with entries in datasets ds1,
				// systemset and "" and the group "pool:common:objects", the last two are kept.
				for (int i=0; i<allpools.length; i++) {
					ObjectInfo oi = allpools[i].get__objectinfo(); 
					// "objects" is not a real dataset name. It stands for entries in "systemset"
					// or in no dataset, matching how UpdateFields maps those datasets to
					// "objects".
					if (datasetname.equals("objects")) {
						if (oi.get__datasetname().equals("systemset") || oi.get__datasetname().equals("")) dataset_pool.add(allpools[i]);
					} else {
						if (oi.get__datasetname().equals(datasetname)) dataset_pool.add(allpools[i]);
					}
				}
				
				// convert vector to array
				pool = new PoolEntry[dataset_pool.size()];
				for (int i=0; i<dataset_pool.size(); i++) {
					pool[i] = (PoolEntry) dataset_pool.elementAt(i);
				}
			} else {
				// Without a dataset segment, every pool entry is listed.
				pool = allpools;
			}
			
			h = new Hashtable();
			
			// An empty or missing pool yields an empty table rather than null, so callers can tell
			// "no entries" apart from "not a pool subgroup".
			if ((pool != null) && (pool.length > 0))  {
				Vector groups = new Vector();

				try {
					JCDatasetsConfig dtt = (JCDatasetsConfig) JCConfigProvider.getConfig(dt.get__datasetpropertiesfile());
					CfgDataset[] dtcfg = (CfgDataset[]) dtt.cfg;
					if (dtcfg != null) {
						for (int i=0; i<dtcfg.length; i++) {
							if (dtcfg[i].get__groups() != null) {
								String[] tt = dtcfg[i].get__groups();
								for (int j=0; j<dtcfg[i].get__groups().length; j++) {
									if (!groups.contains( tt[j])) {
										groups.add( tt[j]);
									}
								}
							}
						}
					}
				} catch (Exception e) { 
					e.printStackTrace();
				}

				// Builds one nested field table per selected entry, keyed by the entry's class
				// key.
				for (int i=0; i<pool.length; i++) {
					Select groupssel = new Select();
					groupssel.setSelectarray(new String[] {"", OTHER});
					if (groups.size() > 0) {
						String[] t = new String[groups.size()+2];
						t[0] = "";
						for (int ii=1; ii<=groups.size(); ii++) {
							t[ii] = (String) groups.elementAt(ii-1);
						}
						t[t.length-1] = OTHER;
						groupssel.setSelectarray(t);
					}


					// "poolentry<n>" is used only for an entry without object info. Otherwise the
					// class-based key replaces it, and that key must match the lookup key
					// UpdateFields builds from the same entry.
					String key = POOLENTRY+i;
					Hashtable h2 = new Hashtable();
					if (pool[i].get__objectinfo() != null) {
						String classname = pool[i].get__objectinfo().get__class();
						key = classname;
						if(key == null) System.out.println("objectinfo is null for "+i);
						
						if (key.startsWith("be.obvovik.jc.core.")) {
							// Example: be.obvovik.jc.core.Sender in group g1 gives
							// "group:g1:Sender". Without a group it gives ":Sender". Other
							// packages keep their full name.
							key = ":"+key.substring("be.obvovik.jc.core.".length());
						}
						
						// The group prefix goes in front of the class part. ":Sender" in group g1
						// becomes "group:g1:Sender", and a full name "x.Foo" becomes
						// "group:g1x.Foo".
						String group = pool[i].get__objectinfo().get__groupname();
						if (group  != null && group.length() > 0) {
							key = POOL_GROUP+":"+group+key;
						}
					}

					Select sel = new Select();
					
					// Provider alias select. It is added only when at least one data provider is
					// registered; otherwise the entry's table stays empty.
					DataProviderInterface[] dp = dt.get__registeredproviders().get__dataproviders();
					if (dp != null && dp.length > 0) {
						// Slot 0 is blank and provider j sits at j+1. Example: aliases [db1,
						// ldap1] and an entry with alias ldap1 give ["", db1, ldap1] with index 2
						// selected. If no alias matches, the index is left at Select's default.
						String[] dpnames = new String[dp.length+1];
						dpnames[0] = "";
						for (int j=0; j<dp.length; j++) {
							dpnames[j+1] = dp[j].getAlias();
							if (dpnames[j+1].equals(pool[i].get__provideralias())) {
								sel.setSelectedIndex(j+1);
							}
						}
						sel.setSelectarray(dpnames);
						h2.put(POOL_PROVIDERALIAS, sel);
					}

					// Two entries in the same dataset with the same class and group produce the
					// same key, so the later one replaces the earlier in the table.
					h.put( key, h2 );
				}
			}
		}
		
		return h;
	}
	
	/**
	 * returns the fields to display for the given config group
	 */
	public Hashtable getUpdateFields(String configgroup)  
	{
		// Same refresh as in getPoolFields: the configuration is reloaded on every call, so
		// results never come from an older this.cfg.
		this.cfg = ((JCDataServerConfig) JCConfigProvider.getConfig(this.get__configfile())).cfg;
		JCDataServer dt = (JCDataServer) this.cfg;
		
		Hashtable h = null;

		// config fields
		if (configgroup.equals( COMMON ))
		{
			// Values here are plain strings, except the admin host array and the Boolean for
			// enabled, which the form shows as a list and a checkbox.
			h = new Hashtable(); 
			h.put(COMMON_HOST, dt.get__host());
			// The int port is turned into text; UpdateFields parses it back and rejects text that
			// is not an integer.
			h.put(COMMON_PORT, ""+dt.get__port());
			String[] adm = dt.get__adminhosts();
			// A missing host list becomes an array with one null slot, so the form still offers
			// one input.
			if (adm == null) adm = new String[1];
			h.put(COMMON_ADMINHOSTS, adm );
			h.put(COMMON_DAEMONCONTEXT, dt.get__daemoncontext());
			h.put(COMMON_DATASETPROPS, dt.get__datasetpropertiesfile());
			h.put(COMMON_ENABLED, new Boolean(dt.get__enabled()));
			h.put(COMMON_SUFFIX, dt.get__suffix());
			h.put(COMMON_SDAEMONURL, dt.get__sdaemonurl());
		}
		else if (configgroup.equals( POOL ))
		{
			// For the plain "pool" group, no fields are returned, only subgroup links. Each link
			// maps "subgroup:<name>" to the config group names the form should open.
			h = new Hashtable();
			try
			{
				PoolEntry[] allpools = dt.get__registeredproviders().get__pool();
				for (int i=0; i<allpools.length; i++) {
					PoolEntry poolentry = allpools[i];
					String dataset = poolentry.get__objectinfo().get__datasetname();
					// "systemset" and empty datasets are not listed one by one; they are all
					// reached through the fixed "objects" subgroup added after the loop.
					if (!dataset.equals("systemset") && !dataset.equals("")) {
						// Each distinct dataset appears once. Example: dataset ds1 gives the key
						// "subgroup:ds1" with the value ["pool:common:ds1"].
						String key = SUBGROUP+":"+dataset;
						if (!h.containsKey(key)) {
							h.put(key, new String[] { POOL+":"+COMMON+":"+dataset });
						}
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			// Always added, even when the pool is empty or reading it failed, so system objects
			// stay reachable.
			h.put(SUBGROUP+":"+COMMON+":"+POOL_OBJECTS, new String[] { POOL+":"+COMMON+":"+POOL_OBJECTS });
		}
		else if (configgroup.startsWith(DATAPROVIDERS))
		{
			h = new Hashtable();
			// Each branch below walks the provider array, and the index i found here is what later
			// update and delete keys refer to.
			DataProviderInterface[] pr = dt.get__registeredproviders().get__dataproviders();
			if (pr != null && pr.length > 0) {
				for (int i=0; i<pr.length; i++) {
					
					// For the bare group, each provider gets two subgroup links:
					// "dataproviders:common:<alias>" for its settings and
					// "dataproviders:logging:<alias>" for its logging.
					if (configgroup.equals(DATAPROVIDERS)) {
						String[] subgroup = new String[2];
						subgroup[0] = DATAPROVIDERS+":"+COMMON+":"+pr[i].getAlias();
						subgroup[1] = DATAPROVIDERS+":"+LOGGING+":"+pr[i].getAlias();
						h.put(SUBGROUP+":"+pr[i].getAlias(), subgroup);
					} else if (configgroup.indexOf(COMMON) != -1) {
						Hashtable h2 = new Hashtable();
						String alias = configgroup.substring(configgroup.lastIndexOf(":")+1);
						if (alias.equals(pr[i].getAlias())) {
							h2.put(DATAPROVIDER_ALIAS, (alias == null) ? "" : alias);
							// The instanceof chain is tested in order, and the first matching
							// branch decides which fields a provider shows. A provider whose class
							// matches none still gets its alias field.
							if (pr[i] instanceof PSEProDataProvider) {
								// The hidden type widget carries the provider's full class name,
								// while the InfoField shows the short type name.
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.psepro.PSEProDataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								// A null server URL is shown as an empty string.
								h2.put(DATAPROVIDER_PSEPRO_SERVERURL, (((PSEProDataProvider) pr[i]).get__serverurl() == null) ? "" : ((PSEProDataProvider) pr[i]).get__serverurl());
								h2.put(DATAPROVIDER_PSEPRO_TRANSPORT, ""+((PSEProDataProvider) pr[i]).get__transport());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_PSEPRO);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof XmlDataProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.xmlfile.XmlDataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								// Concatenation with "" renders a null value as the text "null".
								// The same applies to the other ""+ values below.
								h2.put(DATAPROVIDER_XML_DIRNAME, ""+((XmlDataProvider) pr[i]).get__dirname());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_XML);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof DiskDataProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.disk.DiskDataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_DISK_SERVERURL, ""+((DiskDataProvider) pr[i]).get__serverurl());
								h2.put(DATAPROVIDER_DISK_TRANSPORT, ""+((DiskDataProvider) pr[i]).get__transport());
								// The audit provider select lists every alias, with no blank slot.
								// The selected index is j where alias j equals the current audit
								// provider's alias; with no audit provider, the Select's default
								// index stays.
								DataProviderInterface[] dpi = dt.get__registeredproviders().get__dataproviders();
								if (dpi != null && dpi.length > 0) {
									Select sel = new Select();
									String[] arr = new String[dpi.length];
									for (int j=0; j<dpi.length; j++) {
										arr[j] = dpi[j].getAlias();
										if (((DiskDataProvider) pr[i]).get__auditprovider() != null && 
												((DiskDataProvider) pr[i]).get__auditprovider().getAlias() != null &&
												((DiskDataProvider) pr[i]).get__auditprovider().getAlias().equals(dpi[j].getAlias())) {
											sel.setSelectedIndex(j);
										}
									}
									sel.setSelectarray(arr);
									h2.put(DATAPROVIDER_DISK_AUDITPROVIDER, sel);
								}
							} else if (pr[i] instanceof LdapDataProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.ldap.LdapDataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_LDAP_BASEDN, ""+((LdapDataProvider) pr[i]).get__basedn());
								h2.put(DATAPROVIDER_LDAP_PROVIDERURL, ""+((LdapDataProvider) pr[i]).get__providerurl());
								h2.put(DATAPROVIDER_LDAP_SECURITYAUTHENTICATION, ""+((LdapDataProvider) pr[i]).get__securityauthentication());
								h2.put(DATAPROVIDER_LDAP_SECURITYCREDENTIALS, ""+((LdapDataProvider) pr[i]).get__securitycredentials());
								h2.put(DATAPROVIDER_LDAP_SECURITYPRINCIPAL, ""+((LdapDataProvider) pr[i]).get__securityprincipal());
								// A null attribute list becomes one empty string, so the form
								// shows one empty input that UpdateFields drops again.
								String[] attrids = ((LdapDataProvider) pr[i]).get__attrids();
								if (attrids == null) {
									attrids = new String[] { "" };
								}
								h2.put(DATAPROVIDER_LDAP_ATTRIDS, attrids  );
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_LDAP);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof DataProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.portalserver.oracle.DataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_PORTALSERVER_AUDITDATASETNAME, ""+((DataProvider) pr[i]).get__auditdatasetname());
								h2.put(DATAPROVIDER_PORTALSERVER_DATASOURCENAME, ""+((DataProvider) pr[i]).get__datasourcename());
								h2.put(DATAPROVIDER_PORTALSERVER_CONTEXTPROPERTIES, ""+((DataProvider) pr[i]).get__contextproperties());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_PORTALSERVER);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof OracleDataProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.oracle.OracleDataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_ORACLE_DATASOURCENAME, ""+((OracleDataProvider) pr[i]).get__datasourcename());
								// The oracle-style branches put the context properties as a
								// Hashtable object, whereas the portalserver branch above puts
								// their text form.
								h2.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, ((OracleDataProvider) pr[i]).get__contextproperties());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_ORACLE);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_ORACLE_DATASOURCENAME, ""+((be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider) pr[i]).get__datasourcename());
								h2.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, ((be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider) pr[i]).get__contextproperties());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_ORACLEDOCROUTER);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof SenderReceiverProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.oracle.community.SenderReceiverProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_ORACLE_DATASOURCENAME, ""+((SenderReceiverProvider) pr[i]).get__datasourcename());
								h2.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, ((SenderReceiverProvider) pr[i]).get__contextproperties());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_ORACLESNDRCV);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof CommunityProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.oracle.community.CommunityProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_ORACLE_DATASOURCENAME, ""+((CommunityProvider) pr[i]).get__datasourcename());
								h2.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, ((CommunityProvider) pr[i]).get__contextproperties());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_ORACLECOMMUNITY);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof InterchangeCounterProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.oracle.community.InterchangeCounterProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_ORACLE_DATASOURCENAME, ""+((InterchangeCounterProvider) pr[i]).get__datasourcename());
								h2.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, ((InterchangeCounterProvider) pr[i]).get__contextproperties());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_ORACLEINTCHGCOUNTER);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof InterchangeGroupProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.oracle.community.InterchangeGroupProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_ORACLE_DATASOURCENAME, ""+((InterchangeGroupProvider) pr[i]).get__datasourcename());
								h2.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, ((InterchangeGroupProvider) pr[i]).get__contextproperties());
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_ORACLEINTCHGGROUP);
								h2.put(TYPE, info);
							} else if (pr[i] instanceof RdbmsDataProvider) {
								Hidden hidden = new Hidden();
								hidden.setName(TYPE);
								hidden.setValue( loadClass("be.obvovik.datalayer.provider.rdbms.RdbmsDataProvider").getName() );
								h2.put(":"+HIDDEN+":", hidden);
								h2.put(DATAPROVIDER_ORACLE_DATASOURCENAME, ""+((RdbmsDataProvider) pr[i]).get__datasourcename());
								h2.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, ((RdbmsDataProvider) pr[i]).get__contextproperties());
								
				                // A null mapping file list is shown as an empty array.
				                String[] mappingfiles = new String[] {};
								if (((RdbmsDataProvider) pr[i]).get__mappingfiles() != null) {
									mappingfiles = ((RdbmsDataProvider) pr[i]).get__mappingfiles() ;
								}
								h2.put(DATAPROVIDER_RDBMS_MAPPINGFILE, mappingfiles );
								
								InfoField info = new InfoField(TYPE, DATAPROVIDER_TYPE_UNIVERSAL_RDBMS);
								h2.put(TYPE, info);
							}
							// The key "dataprovider<i>" uses the index in the provider array;
							// UpdateFields and deleteFields parse that index back out of their
							// keys.
							h.put(DATAPROVIDER+i, h2);
						}
					} else if (configgroup.indexOf(LOGGING) != -1) {
						Hashtable h2 = new Hashtable();
						String alias = configgroup.substring(configgroup.lastIndexOf(":")+1);
						if (alias.equals(pr[i].getAlias())) {
							try {
								// get__logging is looked up by reflection on the provider's
								// runtime class. A class without it makes getMethod throw, which
								// is printed, and the table stays empty for that provider.
								Method methget = pr[i].getClass().getMethod("get__logging", null);
								Logging logging = (Logging) methget.invoke(pr[i], null);
								// Tools.putloggingtohash writes the logging entries straight into
								// h, using the group name as part of the keys.
								Tools.putloggingtohash(logging, h, configgroup);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				}
			}
		} else if (configgroup.equals(LOGGING)) {
			h = new Hashtable();
			// The server's own logging is read directly from the JCDataServer object, with no
			// reflection.
			Logging logging = dt.get__logging();
			Tools.putloggingtohash(logging, h, LOGGING);
		}

		return h;
	}
	
	/**
	 * 
	 * applies updates to the configuration
	 * 
	 * @param configgroup
	 * @param fields
	 * @throws Exception
	 */
	public void UpdateFields(String configgroup, Hashtable fields) throws Exception  
	{
		// Checked before reloading, so an empty request neither reloads nor saves anything.
		if (fields == null || fields.size() == 0) throw new Exception("Nothing to update");
		
		this.cfg = ((JCDataServerConfig) JCConfigProvider.getConfig(this.get__configfile())).cfg;
		JCDataServer dt = (JCDataServer) this.cfg;

		boolean changed = false;
		
		// COMMON group fields updates.............
		if (configgroup.equals( COMMON ))
		{
			// Every value is a String[] from the form. Only the first element is used, except for
			// admin hosts, which take the whole array.
			Enumeration enumeration = fields.keys();
			while( enumeration.hasMoreElements() )
			{
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);
				if (key.equals( COMMON_DAEMONCONTEXT ))
				{
					dt.set__daemoncontext(value[0]);
				}
				else if (key.equals( COMMON_DATASETPROPS ))
				{
					dt.set__datasetpropertiesfile(value[0]);
				}
				else if (key.equals( COMMON_ENABLED ))
				{
					// Boolean parsing is true only for "true" in any letter case; any other text,
					// including "yes", turns the module off.
					dt.set__enabled( new Boolean(value[0]).booleanValue() );
				}
				else if (key.equals( COMMON_HOST ))
				{
					dt.set__host(value[0]);
				}
				else if (key.equals( COMMON_PORT ))
				{
					try
					{
						// A non-integer port aborts the whole update with a readable message. Keys
						// handled earlier in the loop are already set in memory but not saved.
						dt.set__port(Integer.parseInt(value[0]));
					}
					catch (Exception e)
					{
						throw new Exception("port should be an integer number");
					}
				}
				else if (key.equals( COMMON_SDAEMONURL ))
				{
					dt.set__sdaemonurl(value[0]);
				}
				else if (key.equals( COMMON_SUFFIX ))
				{
					dt.set__suffix(value[0]);
				}
				else if (key.equals( COMMON_ADMINHOSTS ))
				{
					// Empty and null slots are dropped. Example: ["a", "", null, "b"] becomes
					// ["a", "b"], and an all-empty array is stored as null.
					Vector v = new Vector();
					if (value != null ) {
						for (int i=0; i<value.length; i++) {
							if (value[i] != null && value[i].length() > 0) {
								v.addElement(value[i]);
							}
						}
					}
					
					String[] newvalue = null;
					if (v.size() > 0) {
						newvalue = new String[v.size()];
						for (int i=0; i<v.size(); i++) {
							newvalue[i] = (String) v.elementAt(i);
						}
					}
					dt.set__adminhosts(newvalue);
				}
			}
			// Set after the loop whatever keys were present, so any non-empty request for this
			// group rewrites the config file.
			changed = true;
		}
		// POOL group fields updates.......
		else if (configgroup.startsWith( POOL ) && !configgroup.equals( POOL ))
		{
			Enumeration enumeration = fields.keys();
			DataProvidersPool p = dt.get__registeredproviders();
			PoolEntry[] pool = p.get__pool();
			
			// Maps each entry's lookup key to its index in the pool array, so incoming form keys
			// can be resolved to entries.
			Hashtable pool_entry_ids = new Hashtable();
			PoolEntry poolentry = null;
			ObjectInfo oi = null;
			for (int i=0; i<pool.length; i++) {
				poolentry = pool[i];
				oi = poolentry.get__objectinfo();
				
				String datasetname = oi.get__datasetname();
				// "systemset" and empty datasets are both filed under "objects", matching the
				// "pool:common:objects" subgroup that getUpdateFields lists.
				if (datasetname.equals("systemset") || datasetname.equals("")) datasetname = POOL_OBJECTS;
				// The lookup key is "<dataset>:" plus an optional "group:<name>", then ":" and the
				// short name for be.obvovik.jc.core classes, or the full class name otherwise.
				// Example: dataset "ds1", group "g1", class be.obvovik.jc.core.Sender gives
				// "ds1:group:g1:Sender". With no group it gives "ds1::Sender". It must match the
				// form keys that getPoolFields produces.
				String key = datasetname+":";

				if (oi.get__groupname() != null && oi.get__groupname().length() > 0)  {
					key += POOL_GROUP+":"+oi.get__groupname();
				}

				String objectname = oi.get__class();
				if(objectname == null) System.out.println("objectinfo is null for "+i+" ("+datasetname+")");
				if (objectname.startsWith("be.obvovik.jc.core.")) {
					objectname = objectname.substring("be.obvovik.jc.core.".length());
					key += ":";
				} 
				key += objectname;

				// If two entries share a key, the later index replaces the earlier, and updates
				// reach only the later entry.
				pool_entry_ids.put(key, new Integer(i));
			}
			
			
			while( enumeration.hasMoreElements() )
			{
				String key = (String) enumeration.nextElement();
				// Only keys under "pool:common:" are handled; any other key is logged and skipped
				// without failing the update.
				if (!key.startsWith("pool:common:")) {
					System.out.println("ERROR invalid key: "+key);
					continue;
				}
				
				// 12 is the length of "pool:common:". Example:
				// "pool:common:ds1::Sender:aprovideralias" gives "ds1::Sender" as the lookup key.
				Integer entry_id_ = (Integer) pool_entry_ids.get(key.substring(12, key.lastIndexOf(":")));
				if (entry_id_ == null) {
					System.out.println("ERROR no pool entry found for key : "+key);
					continue;
				}
				int entry_id = entry_id_.intValue(); 
				PoolEntry update_entry = pool[entry_id];
				
				// The field name is the text after the last colon. Only the provider alias changes
				// an entry, but any matched key marks the config as changed.
				String field = key.substring(key.lastIndexOf(":")+1);
				String[] value = (String[]) fields.get(key);

				if (field.equals( POOL_PROVIDERALIAS ))
				{
					update_entry.set__provideralias(value[0]);
				}
				
				changed = true;
				pool[entry_id] = update_entry;
			}
			
			// The same pool array is set back on the providers pool and on the server object
			// before saving.
			if (changed) {
				p.set__pool( pool );
				dt.set__registeredproviders( p );
			}
		}
		// POOLENTRY's updates.............
		else if (configgroup.equals( POOL ))
		{
			Enumeration enumeration = fields.keys();
			DataProvidersPool p = dt.get__registeredproviders();
			
			PoolEntry[] pool = p.get__pool();
			while( enumeration.hasMoreElements() )
			{
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);
				
				// The id is the number between "poolentry" and the first colon. Example:
				// "poolentry3:class:other" gives 3 and the field name "class:other".
				String id1 = key.substring(key.indexOf(POOLENTRY)+POOLENTRY.length(), key.indexOf(":"));
				int id = Integer.parseInt(id1);
				
				// Ids at or past the end of the pool are skipped silently.
				if (id >= pool.length) continue;
				
				String fieldname = key.substring(key.indexOf(":") + 1);
				// The free-text class applies only when the class select is missing from the
				// request or reads "other", so a real selection wins over leftover text.
				if ( fieldname .equals(POOL_CLASS+":"+OTHER) ) {
					if (fields.get( POOLENTRY+id+":"+POOL_CLASS ) == null || ((String[]) fields.get( POOLENTRY+id+":"+POOL_CLASS))[0].equals(OTHER) ) {
						try {
							// Class.forName loads and initializes the class. A name that cannot be
							// loaded aborts the update before the entry changes.
							Class.forName(value[0]);
						} catch (Exception e) {
							throw new Exception("Update failed. Couldn't initialize class:"+value[0]);
						}
						
						ObjectInfo oi = pool[id].get__objectinfo();
						oi.set__class( value[0] );
						pool[id].set__objectinfo(oi);
						changed = true;
					}
				} else if ( fieldname.equals(POOL_CLASS) ) {
					// A select reading "other" is ignored here; the matching ":other" key carries
					// the actual value.
					if (!value[0].equals(OTHER) ) {
						try {
							Class.forName(value[0]);
						} catch (Exception e) {
							throw new Exception("Update failed. Couldn't initialize class:"+value[0]);
						}
						
						ObjectInfo oi = pool[id].get__objectinfo();
						oi.set__class( value[0] );
						pool[id].set__objectinfo(oi);
						changed = true;
					}
				} else if ( fieldname .equals(POOL_DATASETNAME+":"+OTHER) ) {
					if (fields.get( POOLENTRY+id+":"+POOL_DATASETNAME ) == null || ((String[]) fields.get( POOLENTRY+id+":"+POOL_DATASETNAME))[0].equals(OTHER) ) {
						ObjectInfo oi = pool[id].get__objectinfo();
						oi.set__datasetname( value[0] );
						pool[id].set__objectinfo(oi);
						changed = true;
					} 
				} else if ( fieldname.equals(POOL_DATASETNAME) ) {
					if (!value[0].equals(OTHER) ) {
						ObjectInfo oi = pool[id].get__objectinfo();
						oi.set__datasetname( value[0] );
						pool[id].set__objectinfo(oi);
						changed = true;
					}
				}  else if ( fieldname .equals(POOL_GROUPNAME+":"+OTHER) ) {
					if (fields.get( POOLENTRY+id+":"+POOL_GROUPNAME ) == null || ((String[]) fields.get( POOLENTRY+id+":"+POOL_GROUPNAME))[0].equals(OTHER) ) {
						ObjectInfo oi = pool[id].get__objectinfo();
						oi.set__groupname( value[0] );
						pool[id].set__objectinfo(oi);
						changed = true;
					} 
				} else if ( fieldname.equals(POOL_GROUPNAME) ) {
					if (!value[0].equals(OTHER) ) {
						ObjectInfo oi = pool[id].get__objectinfo();
						oi.set__groupname( value[0] );
						pool[id].set__objectinfo(oi);
						changed = true;
					} 
				} else if ( fieldname.equals(POOL_PROVIDERALIAS) ) {
					// The new alias must belong to an existing provider; otherwise the whole
					// update fails.
					DataProviderInterface[] dpi = dt.get__registeredproviders().get__dataproviders();
					boolean found = false; 
					for (int i=0; i<dpi.length; i++) {
						if (dpi[i].getAlias().equals(value[0])) {
							found = true;
							break;
						}
					}
					if (!found) {
						throw new Exception("Trying to assign non-existing dataprovider for poolentry");
					} else {
						pool[id].set__provideralias( value[0] );
						changed = true;
					}
				}
			}

			if (changed) {
				p.set__pool(pool);
				dt.set__registeredproviders(p);
			}


		} else if (configgroup.equals(LOGGING)) {
			// LOGGING group fields updates.......
			Enumeration enumeration = fields.keys();
			Logging logging = dt.get__logging();
			Vector v = logging.get__loggingconfig();
			// Fails when the server has no logging entries, so an index in a key always has an
			// array to point into.
			if (v == null || v.size() == 0) throw new Exception("no logging is defined. Nothing to update.");
			
			// Copies the vector into an array so entries can be replaced by index.
			CfgLogging[] cfgloggings = new CfgLogging[v.size()];
			for (int i=0; i<v.size(); i++) {
				cfgloggings[i] = (CfgLogging) v.elementAt(i);
			}
			
			while( enumeration.hasMoreElements() )
			{
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);

				// key format: logging:<index>:<fieldname>
				String id1 = key.substring((LOGGING+":").length());
				// Example: "logging:1:filename" gives index 1 and the field "filename".
				String fieldname = id1.substring(id1.indexOf(":") + 1);
				id1 = id1.substring(0, id1.indexOf(":")); 

				int id = Integer.parseInt(id1);
				// Tools.updateCfgLogging returns the updated entry, which replaces the old one at
				// that index.
				cfgloggings[id] = Tools.updateCfgLogging(cfgloggings[id], fieldname, value);
				changed = true;
			}
			
			if (changed) {
				// The vector is rebuilt from the array, so the entry order is unchanged.
				Vector newlogging = new Vector();
				for (int i=0; i<cfgloggings.length; i++) {
					newlogging.add(cfgloggings[i]);
				}
				logging.set__loggingconfig(newlogging);
				dt.set__logging(logging);
			}
		} else if (configgroup.startsWith(DATAPROVIDERS+":"+LOGGING)) {
			Enumeration enumeration = fields.keys();
			DataProvidersPool p = dt.get__registeredproviders();
			DataProviderInterface[] dpi = p.get__dataproviders();
			// A request for provider logging needs at least one provider.
			if (dpi == null || dpi.length == 0) throw new Exception("empty dataproviders pool. Nothing to update");
			
			DataProviderInterface dpitemp = null;
			
			while( enumeration.hasMoreElements() )
			{
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);

				// Keys have the form "dataproviders:logging:<alias>:<index>:<field>". Example:
				// "dataproviders:logging:db1:0:loglevel" gives alias db1, index 0 and field
				// "loglevel".
				String id1 = key.substring((DATAPROVIDERS+":"+LOGGING+":").length());
				int kk = id1.indexOf(":");
				String alias = id1.substring(0, kk);
				id1 = id1.substring(kk+1);

				kk = id1.indexOf(":");
				String fieldname = id1.substring(kk + 1);
				id1 = id1.substring(0, kk); 
				int id = Integer.parseInt(id1);
				
				dpitemp = findDataProviderByAlias(alias, dpi);
				// Logging is read and written by reflection on the provider's runtime class, so
				// any provider class with get__logging and set__logging works here.
				Method methget = dpitemp.getClass().getMethod("get__logging", null);
				Logging logging = (Logging) methget.invoke(dpitemp, null);
				
				Vector v = logging.get__loggingconfig();
				if (v == null || v.size() == 0) throw new Exception("no logging is defined for dataprovider: "+alias+". Nothing to update.");
					
				// Each key reloads the provider's current logging, so several keys for one
				// provider build on each other's changes.
				CfgLogging[] cfgloggings = new CfgLogging[v.size()];
				for (int i=0; i<v.size(); i++) {
					cfgloggings[i] = (CfgLogging) v.elementAt(i);
				}

				cfgloggings[id] = Tools.updateCfgLogging(cfgloggings[id], fieldname, value);
				changed = true;
				
				Vector newlogging = new Vector();
				for (int i=0; i<cfgloggings.length; i++) {
					newlogging.add(cfgloggings[i]);
				}
				logging.set__loggingconfig(newlogging);
				
				// getMethod needs the exact parameter type, so the Logging class object is
				// resolved here to find set__logging.
				Class params[] = new Class[1];
				params[0] = Class.forName(Class.forName("be.obvovik.tools.Logging").getName());
				Method methset = dpitemp.getClass().getMethod("set__logging", params);
				Object p1[]   = new Object[1];
				p1[0] = logging;
				methset.invoke(dpitemp, p1);

				// Puts the updated provider back at its slot, found by alias.
				for (int i=0; i<dpi.length; i++) {
					if (dpi[i].getAlias().equals(dpitemp.getAlias())) {
						dpi[i] = dpitemp;
						break;
					}
				}
			}
			
			if (changed) {
				p.set__dataproviders(dpi);
				dt.set__registeredproviders(p);
			}

		} else if (configgroup.startsWith(DATAPROVIDERS+":"+COMMON)) {
			Enumeration enumeration = fields.keys();
			DataProvidersPool p = dt.get__registeredproviders();
			DataProviderInterface[] dpi = p.get__dataproviders();
			// The pool is loaded too, because renaming a provider must also rename the alias in
			// the pool entries that point to it.
			PoolEntry[] pool = p.get__pool();
			
			if (dpi == null || dpi.length == 0) throw new Exception("empty dataproviders pool. Nothing to update");
			
			while( enumeration.hasMoreElements() )
			{
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);
				
				// Keys have the form "dataprovider<n>:<field>". Example:
				// "dataprovider2:datasourcename" gives index 2 and field "datasourcename".
				int kk = key.indexOf(":");
				String id1 = key.substring((DATAPROVIDER).length(), kk);
				String fieldname = key.substring(kk+1);
		
				int id = Integer.parseInt(id1);
				
				if (fieldname.equals(DATAPROVIDER_ALIAS)) {
					// An empty alias would break the alias lookups used throughout this class, so
					// it is rejected.
					if (value[0] == null || value[0].length() == 0) throw new Exception("dataprovider alias can't be empty");
					
					// update corresponded poolentries
					String oldalias= dpi[id].getAlias();
					// Pool entries still holding the old alias are moved to the new one before the
					// provider itself is renamed.
					for (int ii=0; ii<pool.length; ii++) {
						if (pool[ii].get__provideralias().equals(oldalias)) {
							pool[ii].set__provideralias(value[0]);
						}
					}
					
					// set__alias is called by reflection on the provider's runtime class.
					Class params[] = new Class[1];
					params[0] = Class.forName(Class.forName("java.lang.String").getName());
					Method methset = dpi[id].getClass().getMethod("set__alias", params);
					Object p1[]   = new Object[1];
					p1[0] = value[0];
					methset.invoke(dpi[id], p1);
					
					changed = true;
				} else  {
					// Field names that do not belong to the provider's type are ignored, and no
					// change is recorded for them.
					if (dpi[id] instanceof PSEProDataProvider) {
						if (fieldname.equals(DATAPROVIDER_PSEPRO_SERVERURL)) {
							((PSEProDataProvider) dpi[id]).set__serverurl(value[0]);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_PSEPRO_TRANSPORT)) {
							try {
								((PSEProDataProvider) dpi[id]).set__transport(Integer.parseInt(value[0]));
								changed = true;
							} catch (Exception e) {
								throw new Exception("transport value should be an integer value");
							}
						}
					} else if (dpi[id] instanceof DiskDataProvider) {
						if (fieldname.equals(DATAPROVIDER_DISK_SERVERURL)) {
							((DiskDataProvider) dpi[id]).set__serverurl(value[0]);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_DISK_TRANSPORT)) {
							try {
								((DiskDataProvider) dpi[id]).set__transport(Integer.parseInt(value[0]));
								changed = true;
							} catch (Exception e) {
								throw new Exception("transport value should be an integer value");
							}
						} else if (fieldname.equals(DATAPROVIDER_DISK_AUDITPROVIDER)) {
							// An alias with no matching provider leaves the current audit provider
							// in place, but the config is still marked changed.
							String diskalias = value[0];
							DataProviderInterface d = findDataProviderByAlias(diskalias, dpi);
							if (d != null) ((DiskDataProvider) dpi[id]).set__auditprovider( d );
							changed = true;
						}
					} else if (dpi[id] instanceof LdapDataProvider) {
						if (fieldname.equals(DATAPROVIDER_LDAP_BASEDN)) {
							((LdapDataProvider) dpi[id]).set__basedn(value[0]);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_LDAP_PROVIDERURL)) {
							((LdapDataProvider) dpi[id]).set__providerurl(value[0]);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_LDAP_SECURITYAUTHENTICATION)) {
							((LdapDataProvider) dpi[id]).set__securityauthentication(value[0]);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_LDAP_SECURITYCREDENTIALS)) {
							((LdapDataProvider) dpi[id]).set__securitycredentials(value[0]);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_LDAP_SECURITYPRINCIPAL)) {
							((LdapDataProvider) dpi[id]).set__securityprincipal(value[0]);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_LDAP_ATTRIDS)) {
							// Empty slots are dropped. No attributes left means attrids becomes
							// null and attribute limiting is switched off; otherwise limiting is
							// switched on.
							Vector newvalues = new Vector();
							String[] newvalue = null;
							if (value != null && value.length > 0) {
								for (int i=0; i<value.length; i++) {
									if (value[i] != null && value[i].length() > 0)  newvalues.add(value[i]);
								}
							}
							if (newvalues.size() > 0) {
								newvalue = new String[newvalues.size()];
								for (int i=0; i<newvalue.length; i++) {
									newvalue[i] = (String) newvalues.elementAt(i);
								}
							}
							
							if (newvalue == null) {
								((LdapDataProvider) dpi[id]).set__attrids( newvalue);
								((LdapDataProvider) dpi[id]).set__limitreturnedattributes(false);
							} else {
								((LdapDataProvider) dpi[id]).set__attrids( newvalue);
								((LdapDataProvider) dpi[id]).set__limitreturnedattributes(true);
							}
							
							changed = true;
						}
					} else if (dpi[id] instanceof OracleDataProvider) {
						if (fieldname.equals(DATAPROVIDER_ORACLE_DATASOURCENAME)) {
							((OracleDataProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES)) {
							
							// Merges the submitted context properties into the existing table.
							// Submitted keys overwrite existing ones, and keys that were not
							// submitted stay. Every "contextproperties..." key repeats the same
							// merge, which gives the same result each time.
							Hashtable oldcontextprops = ((OracleDataProvider) dpi[id]).get__contextproperties();
							
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
							
							if (contextprops != null && contextprops.size() > 0) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 

                            ((OracleDataProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						}
					} else if (dpi[id] instanceof be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider) {
						if (fieldname.equals(DATAPROVIDER_ORACLE_DATASOURCENAME)) {
							((be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES)) {
							
							Hashtable oldcontextprops = ((be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider) dpi[id]).get__contextproperties();
							
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
							
							if (contextprops != null && contextprops.size() > 0) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 

                            ((be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						}
					} else if (dpi[id] instanceof DataProvider) {
						if (fieldname.equals(DATAPROVIDER_PORTALSERVER_DATASOURCENAME)) {
							((DataProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_PORTALSERVER_CONTEXTPROPERTIES)) {
							
							Hashtable oldcontextprops = ((DataProvider) dpi[id]).get__contextproperties();
							
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_PORTALSERVER_CONTEXTPROPERTIES, fields);
							
							if (contextprops != null && contextprops.size() > 0) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 

                            ((DataProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						} else if (fieldname.equals(DATAPROVIDER_PORTALSERVER_AUDITDATASETNAME)) {
							((DataProvider) dpi[id]).set__auditdatasetname(value[0]);
							changed = true;
						} 
					} else if (dpi[id] instanceof CommunityProvider) {
						if (fieldname.equals(DATAPROVIDER_ORACLE_DATASOURCENAME)) {
							((CommunityProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES)) {
							
							Hashtable oldcontextprops = ((CommunityProvider) dpi[id]).get__contextproperties();
							
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
							
							if (contextprops != null && contextprops.size() > 0) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 

                            ((CommunityProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						}
					} else if (dpi[id] instanceof SenderReceiverProvider) {
						if (fieldname.equals(DATAPROVIDER_ORACLE_DATASOURCENAME)) {
							((SenderReceiverProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES)) {
							
							Hashtable oldcontextprops = ((SenderReceiverProvider) dpi[id]).get__contextproperties();
							
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
							
							if (contextprops != null  && contextprops.size() > 0 ) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 

                            ((SenderReceiverProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						}
					} else  if (dpi[id] instanceof InterchangeGroupProvider) {
						if (fieldname.equals(DATAPROVIDER_ORACLE_DATASOURCENAME)) {
							((InterchangeGroupProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES)) {
							
							Hashtable oldcontextprops = ((InterchangeGroupProvider) dpi[id]).get__contextproperties();
							
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
							
							if (contextprops != null && contextprops.size() > 0) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 

                            ((InterchangeGroupProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						}
					} else if (dpi[id] instanceof InterchangeCounterProvider) {
						if (fieldname.equals(DATAPROVIDER_ORACLE_DATASOURCENAME)) {
							((InterchangeCounterProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES)) {
							Hashtable oldcontextprops = ((InterchangeCounterProvider) dpi[id]).get__contextproperties();
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
							if (contextprops != null && contextprops.size() > 0) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 
                            ((InterchangeCounterProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						}
					} else if (dpi[id] instanceof XmlDataProvider) {
						if (fieldname.equals(DATAPROVIDER_XML_DIRNAME)) {
							((XmlDataProvider) dpi[id]).set__dirname(value[0]);
							changed = true;
						}
					} else if (dpi[id] instanceof RdbmsDataProvider) {
						if (fieldname.equals(DATAPROVIDER_ORACLE_DATASOURCENAME)) {
							((RdbmsDataProvider) dpi[id]).set__datasourcename(value[0]);
							changed = true;
						} else if (fieldname.startsWith(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES)) {
							Hashtable oldcontextprops = ((RdbmsDataProvider) dpi[id]).get__contextproperties();
							Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER+id+":"+DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
							if (contextprops != null && contextprops.size() > 0) {
								Enumeration ckeys = contextprops.keys();
								while (ckeys.hasMoreElements()) {
									String ckey = (String) ckeys.nextElement();
									oldcontextprops.put(ckey, contextprops.get(ckey));
								}
							} 
                            ((RdbmsDataProvider) dpi[id]).set__contextproperties(oldcontextprops);
							changed = true;
						} else  if (fieldname.startsWith(DATAPROVIDER_RDBMS_MAPPINGFILE)) {
							// Empty and null file names are dropped. The array is rebuilt only
							// when something was dropped; otherwise the submitted array is used as
							// it is.
							Vector mappingfiles_notempty = new Vector();
							for (int i=0; i<value.length; i++) {
								if (value[i] != null && value[i].length() > 0) mappingfiles_notempty.addElement(value[i]);
							}
							
							String[] mappingfiles = value;
							if (mappingfiles_notempty.size() != value.length) {
								mappingfiles = new String[mappingfiles_notempty.size()];
								for (int i=0; i<mappingfiles_notempty.size(); i++) {
									mappingfiles[i] = (String) mappingfiles_notempty.elementAt(i);
								}
							}
							
							// If the setter throws, the old list is restored and the exception
							// passes to the caller, so the provider keeps a list the setter
							// accepted.
							String[] oldmappingfiles = ((RdbmsDataProvider) dpi[id]).get__mappingfiles();
							try {
								((RdbmsDataProvider) dpi[id]).set__mappingfiles(mappingfiles);
								changed = true;
							} catch (Exception e) {
								((RdbmsDataProvider) dpi[id]).set__mappingfiles(oldmappingfiles);
								throw e;
							}
						}
					}
				} 
			}

			// The pool is saved as well, because an alias rename may have changed its entries.
			if (changed) {
				p.set__pool( pool );
				p.set__dataproviders(dpi);
				dt.set__registeredproviders(p);
			}
		}
		
		// Makes this config's cfg the changed server object and writes it.
		if (changed) {
			this.cfg = dt;
			JCConfigProvider.writeConfig( this );
		}
	}
	
	/**
	 * Returns the first provider with that exact alias, or null when none matches.
	 */
	private DataProviderInterface findDataProviderByAlias(String alias, DataProviderInterface[] dpi) {
		DataProviderInterface rv = null;
		
		for (int i=0; i<dpi.length; i++) {
			if (dpi[i].getAlias().equals(alias)) {
				rv = dpi[i];
				break;
			}
		}
		
		return rv;
	}
	
	/**
	 * Returns the blank or default fields for adding something to the given group; nothing is
	 * saved here.
	 */
	public Hashtable getAvailableFields(String configgroup) {
		this.cfg = ((JCDataServerConfig) JCConfigProvider.getConfig(this.get__configfile())).cfg;
		JCDataServer dt = (JCDataServer) this.cfg;
		
		Hashtable fields = null;
		
		// For the bare pool group, offers datasets from the dataset properties file that no pool
		// entry uses yet.
		if (configgroup.equals(POOL)) {
			fields = new Hashtable();
			
			Vector alldatasets = new Vector();
			JCDatasetsConfig dtt = (JCDatasetsConfig) JCConfigProvider.getConfig(dt.get__datasetpropertiesfile());
			CfgDataset[] dtcfg = (CfgDataset[]) dtt.cfg;
			if (dtcfg != null) {
				for (int i=0; i<dtcfg.length; i++) {
					if (dtcfg[i].get__name() != null) {
						alldatasets.add( dtcfg[i].get__name());
					}
				}
			}
			
			PoolEntry[] allpools = dt.get__registeredproviders().get__pool();
			String dataset ;
			for (int i=0; i<allpools.length; i++) {
				PoolEntry poolentry = allpools[i];
				dataset = poolentry.get__objectinfo().get__datasetname();
				// Vector.remove(Object) removes only the first equal element, which suffices here
				// because each dataset name appears once in the file's list.
				if (alldatasets.contains(dataset)) alldatasets.remove(dataset);
			}
			
			String[] newdatasets = null;
			if (alldatasets.size() > 0) {
				newdatasets = new String[alldatasets.size()];
				for (int i=0; i<alldatasets.size(); i++) {
					// Each choice names the follow-up group part. Example: unused dataset ds2
					// gives "datasetname:ds2".
					newdatasets[i] = POOL_DATASETNAME+":"+alldatasets.elementAt(i);
				}
			} else {
				// A placeholder choice keeps the select from being empty.
				newdatasets = new String[] { "no new datasets" };
			}
			
			Select sel = new Select();
			sel.setSelectarray( newdatasets );
			sel.setSelectedIndex(0);
			fields.put(":"+TYPE+":", sel);
		} else if (configgroup.startsWith(POOL)) {
			// For "pool:datasetname:<name>", proposes a full set of pool entries for that dataset
			// in one form.
			if (configgroup.startsWith(POOL+":"+POOL_DATASETNAME)) {
				String datasetname = configgroup.substring((POOL+":"+POOL_DATASETNAME+":").length());
				JCDatasetsConfig dtt = (JCDatasetsConfig) JCConfigProvider.getConfig(dt.get__datasetpropertiesfile());
				CfgDataset[] dtcfg = (CfgDataset[]) dtt.cfg;
				// Stays null when the dataset is not in the properties file; the grouped EDI
				// classes are then left out.
				String[] datasetgroups = null;
				if (dtcfg != null) {
					for (int i=0; i<dtcfg.length; i++) {
						if (dtcfg[i].get__name() != null && dtcfg[i].get__name().equals(datasetname)) {
							datasetgroups = dtcfg[i].get__groups();
							break;
						}
					}
				}
				
				fields = new Hashtable();
				Hashtable h1 = new Hashtable();
				
				Select sel = new Select();
				
				// One Select object is shared by every proposed entry in the table.
				DataProviderInterface[] dp = dt.get__registeredproviders().get__dataproviders();
				if (dp != null && dp.length > 0) {
					String[] dpnames = new String[dp.length+1];
					dpnames[0] = "";
					for (int j=0; j<dp.length; j++) {
						dpnames[j+1] = dp[j].getAlias();
					}
					sel.setSelectarray(dpnames);
					// Preselects the first real provider, so a submitted form gives every entry a
					// provider unless the user clears it.
					if (dpnames.length > 1) {
						sel.setSelectedIndex(1);
					} else {
						sel.setSelectedIndex(0);
					}
				}
				
				for (int i=0; i<dataset_classes.length; i++) {
					String key = dataset_classes[i];
					
					// EDI structure classes get one entry per dataset group, the others a single entry
					if (!key.equals(loadClass("be.obvovik.jc.core.EdiElementComposite").getName())
							&& !key.equals(loadClass("be.obvovik.jc.core.EdiElementSimple").getName())
							&& !key.equals(loadClass("be.obvovik.jc.core.EdiSegmentStructure").getName())
							&& !key.equals(loadClass("be.obvovik.jc.core.EdiMessageStructure").getName())
							&& !key.equals(loadClass("be.obvovik.jc.core.EdiMappingSet").getName())) {
						// Ungrouped key, for example ":AuditRecord", which the AddFields dataset
						// parser reads back through its "::" case.
						if (key.startsWith("be.obvovik.jc.core.")) {
							key = ":"+key.substring("be.obvovik.jc.core.".length());
							Hashtable h2 = new Hashtable();
							h2.put(POOL_PROVIDERALIAS, sel);
							h1.put(key, h2);
						}
					} else if (datasetgroups != null && datasetgroups.length > 0) {
						for (int ii=0; ii<datasetgroups.length; ii++) {
							// One key per dataset group. Example: group g1 gives
							// "group:g1:EdiMappingSet".
							String groupkey = POOL_GROUP+":"+datasetgroups[ii]+":"+key.substring("be.obvovik.jc.core.".length());
							Hashtable h2 = new Hashtable();
							h2.put(POOL_PROVIDERALIAS, sel);
							h1.put(groupkey, h2);
						}
					}
				}

				// All proposed entries are nested under a single "pool:datasetname" key.
				fields.put(POOL+":"+POOL_DATASETNAME, h1);
			} else {
				// For "pool:common:<dataset>", offers the fields for adding one pool entry to that
				// dataset.
				String cfgfile = dt.get__datasetpropertiesfile();
				
				Select groupssel = new Select();
				Select classnames = new Select();
				
				groupssel.setSelectarray(new String[] {"", OTHER});
				
				boolean needgroup = true;
				// The "objects" subgroup offers only the dataset-independent classes and has no
				// group field.
				if (configgroup.endsWith(POOL_OBJECTS )) {
					classnames.setSelectarray( independent_classes );
					needgroup = false;
				} else {
					// Dataset classes plus "other" at the end, for free text.
					String[] dataset_classes_other = new String[dataset_classes.length+1];
					for (int i=0; i<dataset_classes.length; i++) {
						dataset_classes_other[i] = dataset_classes[i];
					}
					dataset_classes_other[dataset_classes.length] = OTHER;
					classnames.setSelectarray(dataset_classes_other);
				}
				
				try {
					// Gathers the distinct group names of all datasets, not only the current one.
					JCDatasetsConfig dtt = (JCDatasetsConfig) JCConfigProvider.getConfig(dt.get__datasetpropertiesfile());
					CfgDataset[] dtcfg = (CfgDataset[]) dtt.cfg;
					if (dtcfg != null) {
						Vector groups = new Vector();
						for (int i=0; i<dtcfg.length; i++) {
							if (dtcfg[i].get__groups() != null) {
								for (int j=0; j<dtcfg[i].get__groups().length; j++) {
									String[] tt = dtcfg[i].get__groups();
									if (!groups.contains( tt[j])) groups.add( tt[j]);
								}
							}
						}

						if (groups.size() > 0) {
							// The select layout is a blank slot, the groups, then "other".
							// Example: groups g1 and g2 give ["", g1, g2, "other"].
							String[] t = new String[groups.size()+2];
							t[0] = "";
							for (int i=1; i<=groups.size(); i++) {
								t[i] = (String) groups.elementAt(i-1);
							}
							t[t.length-1] = OTHER;
							groupssel.setSelectarray(t);
						}
					} else {
						groupssel.setSelectarray(new String[] {"", OTHER});
					}
				} catch (Exception e) { 
					// Any failure reading the dataset file falls back to a blank-or-other group
					// choice.
					groupssel.setSelectarray(new String[] {"", OTHER});
					e.printStackTrace();
				}
				
				fields = new Hashtable();
				fields.put(POOL_CLASS, classnames);
				// Free-text slots for the "other" choices. The group pair is added only when a
				// group applies.
				fields.put(POOL_CLASS+":"+OTHER, "");
				
				if (needgroup) {
					fields.put(POOL_GROUPNAME, groupssel);
					fields.put(POOL_GROUPNAME+":"+OTHER, "");
				}
				
				Select sel = new Select();
				
				DataProviderInterface[] dp = dt.get__registeredproviders().get__dataproviders();
				if (dp != null && dp.length > 0) {
					// A blank first slot is preselected, so the user must pick a provider;
					// AddFields rejects an empty alias.
					String[] dpnames = new String[dp.length+1];
					dpnames[0] = "";
					sel.setSelectedIndex(0);
					for (int j=0; j<dp.length; j++) {
						dpnames[j+1] = dp[j].getAlias();
					}
					sel.setSelectarray(dpnames);
					fields.put(POOL_PROVIDERALIAS, sel);
				}
			}
		} else if (configgroup.equals(LOGGING) || (configgroup.startsWith(DATAPROVIDERS+":"+LOGGING) && !configgroup.endsWith(LOGGING_LOG))) {
			fields = new Hashtable();
			Select sel = new Select();
			sel.setSelectarray( new String[] { LOGGING_SYSLOG, LOGGING_FILELOG, LOGGING_MAXFILESIZELOG });
			sel.setSelectedIndex(0);
			fields.put(":"+TYPE+":", sel);
		} else if (configgroup.startsWith(LOGGING) || (configgroup.startsWith(DATAPROVIDERS+":"+LOGGING) && configgroup.endsWith(LOGGING_LOG))) {
			Logging logging = new Logging(); 
			
			if (configgroup.endsWith(LOGGING_SYSLOG)) {
				SyslogClient cl = new SyslogClient();
				fields = new Hashtable();
				// Log level 3 matches the level AddFields falls back to when the level is not a
				// number.
				fields.put(LOGGING_LOGLEVEL, "3");
				fields.put(LOGGING_SYSLOGHOST, cl.get__sysloghost());
				fields.put(LOGGING_SYSLOGPORT, ""+cl.get__syslogport());
				fields.put(LOGGING_SYSLOGFACILITY, cl.get__syslogfacility());
			} else if (configgroup.endsWith(LOGGING_FILELOG)) {
				LoggingPluginFile cl = new LoggingPluginFile();
				fields = new Hashtable();
				fields.put(LOGGING_LOGLEVEL, "3");
				fields.put(LOGGING_FILENAME, (cl.get__filename() == null) ? "" : cl.get__filename());
				fields.put(LOGGING_CLOSEWHENWRITE,  new Boolean(cl.get__closewhenwrite()));
				fields.put(LOGGING_WRITETHREADID,  new Boolean(cl.get__writethreadid()));
				fields.put(LOGGING_WRITETHREADNAME,  new Boolean(cl.get__writethreadname()));
			} else if (configgroup.endsWith(LOGGING_MAXFILESIZELOG)) {
				LoggingPluginMaxFileSize cl = new LoggingPluginMaxFileSize();
				fields = new Hashtable();
				fields.put(LOGGING_LOGLEVEL, "3");
				fields.put(LOGGING_FILENAME, (cl.get__filename() == null) ? "" : cl.get__filename());
				fields.put(LOGGING_CLOSEWHENWRITE,  new Boolean(cl.get__closewhenwrite()));
				fields.put(LOGGING_WRITETHREADID,  new Boolean(cl.get__writethreadid()));
				fields.put(LOGGING_WRITETHREADNAME,  new Boolean(cl.get__writethreadname()));
				fields.put(LOGGING_MAXFILESIZE,  new Long(cl.get__maxfilesize()));
			}
		} else if (configgroup.equals(DATAPROVIDERS)) { 
			fields = new Hashtable();
			Select sel = new Select();
			sel.setSelectarray( new String[] { 
					DATAPROVIDER_TYPE_PSEPRO, 
					DATAPROVIDER_TYPE_ORACLE, 
					DATAPROVIDER_TYPE_ORACLESIMPLE, 
					DATAPROVIDER_TYPE_ORACLESNDRCV, 
					DATAPROVIDER_TYPE_ORACLECOMMUNITY,
					DATAPROVIDER_TYPE_ORACLEDOCROUTER,
					DATAPROVIDER_TYPE_ORACLEINTCHGGROUP,
					DATAPROVIDER_TYPE_ORACLEINTCHGCOUNTER,
					DATAPROVIDER_TYPE_LDAP, 
					DATAPROVIDER_TYPE_XML,
					DATAPROVIDER_TYPE_PORTALSERVER,  
					DATAPROVIDER_TYPE_UNIVERSAL_RDBMS ,
					DATAPROVIDER_TYPE_DISK
				});
			sel.setSelectedIndex(0);
			fields.put(":"+TYPE+":", sel);
		} else if (configgroup.startsWith(DATAPROVIDERS)) {
			if (configgroup.endsWith(DATAPROVIDER_TYPE_PSEPRO)) {
				PSEProDataProvider d = new PSEProDataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_PSEPRO_SERVERURL, (d.get__serverurl() == null) ? "" : d.get__serverurl());;
				fields.put(DATAPROVIDER_PSEPRO_TRANSPORT, ""+d.get__transport());;
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_XML)) {
				XmlDataProvider d = new XmlDataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_XML_DIRNAME, (d.get__dirname() == null) ? "" : d.get__dirname());
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_DISK)) {
				DiskDataProvider d = new DiskDataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_DISK_SERVERURL, (d.get__serverurl() == null) ? "" : d.get__serverurl());
				fields.put(DATAPROVIDER_DISK_TRANSPORT, ""+d.get__transport());
				// The new disk provider's audit select lists the existing providers' aliases.
				DataProviderInterface[] dpi = dt.get__registeredproviders().get__dataproviders();
				if (dpi != null && dpi.length > 0) {
					Select sel = new Select();
					String[] arr = new String[dpi.length];
					for (int i=0; i<dpi.length; i++) {
						arr[i] = dpi[i].getAlias();
					}
					sel.setSelectarray(arr);
					fields.put(DATAPROVIDER_DISK_AUDITPROVIDER, sel);
				}
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_LDAP)) {
				LdapDataProvider d = new LdapDataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_LDAP_BASEDN, (d.get__basedn() == null) ? "" : d.get__basedn());;
				fields.put(DATAPROVIDER_LDAP_PROVIDERURL, (d.get__providerurl() == null) ? "" : d.get__providerurl());;
				fields.put(DATAPROVIDER_LDAP_SECURITYAUTHENTICATION, (d.get__securityauthentication() == null) ? "" : d.get__securityauthentication());
				fields.put(DATAPROVIDER_LDAP_SECURITYCREDENTIALS, (d.get__securitycredentials() == null) ? "" : d.get__securitycredentials());
				fields.put(DATAPROVIDER_LDAP_SECURITYPRINCIPAL, (d.get__securityprincipal() == null) ? "" : d.get__securityprincipal());
				fields.put(DATAPROVIDER_LDAP_ATTRIDS, ""  );
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_PORTALSERVER)) {
				DataProvider d = new DataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_PORTALSERVER_AUDITDATASETNAME, (d.get__auditdatasetname() == null) ? "" : d.get__auditdatasetname());
				// Portalserver uses the oracle default JNDI environment and datasource name.
				fields.put(DATAPROVIDER_PORTALSERVER_CONTEXTPROPERTIES, DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_PORTALSERVER_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_ORACLE)) {
				OracleDataProvider d = new OracleDataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_ORACLE_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_ORACLEDOCROUTER)) {
				be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider d = new be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_ORACLE_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_ORACLESNDRCV)) {
				SenderReceiverProvider d = new SenderReceiverProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_ORACLE_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_ORACLECOMMUNITY)) {
				CommunityProvider d = new CommunityProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_ORACLE_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_ORACLEINTCHGCOUNTER)) {
				InterchangeCounterProvider d = new InterchangeCounterProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_ORACLE_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			} else if (configgroup.endsWith(DATAPROVIDER_TYPE_ORACLEINTCHGGROUP)) {
				InterchangeGroupProvider d = new InterchangeGroupProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				fields.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, DATAPROVIDER_ORACLE_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_ORACLE_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			} else 	if (configgroup.endsWith(DATAPROVIDER_TYPE_UNIVERSAL_RDBMS)) {
				RdbmsDataProvider d = new RdbmsDataProvider();
				fields = new Hashtable();
				fields.put(DATAPROVIDER_ALIAS, (d.get__alias() == null) ? "" : d.get__alias());
				// Universal RDBMS uses its own default environment, which includes the helper
				// entry.
				fields.put(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, DATAPROVIDER_RDBMS_DEFAULT_CONTEXTPROPERTIES);
				fields.put(DATAPROVIDER_ORACLE_DATASOURCENAME, DATAPROVIDER_ORACLE_DEFAULT_DATASOURCENAME);
			}
		}
		
		// Null when no branch matched the group.
		return fields;
	}

	/**
	 * Creates a new pool entry, logging entry or data provider from the submitted fields and saves
	 * the server config.
	 */
	public void AddFields(String configgroup, Hashtable fields) throws Exception {
		// Checked before reloading, so nothing happens on an empty request.
		if (fields == null || fields.size() == 0) throw new Exception("no fields are specified");
		
		this.cfg = ((JCDataServerConfig) JCConfigProvider.getConfig(this.get__configfile())).cfg;
		JCDataServer dt = (JCDataServer) this.cfg;
		
		boolean changed = false;

		// For the bare pool group, the dataset, class and group all come from the fields.
		if (configgroup.equals( POOL )) {

			PoolEntry poolentry = new PoolEntry();

			// A pool entry must point to a provider, so a missing or empty alias aborts the add.
			if ((String) fields.get(POOL_PROVIDERALIAS) == null || ((String) fields.get(POOL_PROVIDERALIAS)).length() == 0) 
				throw new Exception("Choose one of the dataproviders for pool entry");
			poolentry.set__provideralias((String) fields.get(POOL_PROVIDERALIAS));

			ObjectInfo oi = new ObjectInfo();
			
			String datasetname = (String) fields.get(POOL_DATASETNAME);
			// "other" takes the free-text dataset name; any other value is used as given.
			if (datasetname.equals(OTHER)) 	{
				oi.set__datasetname((String) fields.get(POOL_DATASETNAME+":"+OTHER));
			} else {
				oi.set__datasetname(datasetname);
			}
			
			String classname = (String) fields.get(POOL_CLASS);
			if (classname.equals(OTHER)) classname = (String) fields.get(POOL_CLASS+":"+OTHER);

			try {
				// The class must load and initialize; otherwise nothing is added.
				Class.forName(classname);
			} catch (Exception e) {
				throw new Exception("Add failed. Couldn't initialize class:"+classname);
			}

			oi.set__class(classname);
			
			String groupname = (String) fields.get(POOL_GROUPNAME);
			if (groupname.equals(OTHER)) {
				oi.set__groupname((String) fields.get(POOL_GROUPNAME+":"+OTHER));
			}  else {
				oi.set__groupname(groupname);
			}

			poolentry.set__objectinfo(oi);
			// Appends to the end of the pool, so existing "poolentry<n>" indices stay valid. A
			// missing pool becomes a one-entry array.
			PoolEntry[] pool = dt.get__registeredproviders().get__pool();
			PoolEntry[] newpool = null;
			if (pool == null) {
				newpool = new PoolEntry[1];
				newpool[0] = poolentry;
			} else {
				newpool = new PoolEntry[pool.length+1];
				for (int i=0 ; i<pool.length; i++) {
					newpool[i] = pool[i];
				}
				newpool[pool.length] = poolentry;
			}
			
			DataProvidersPool p = dt.get__registeredproviders();
			p.set__pool(newpool);
			dt.set__registeredproviders(p);
			
			changed = true;
		} else if (configgroup.startsWith(POOL)) {
			// Prefix of the bulk-add keys produced from getAvailableFields' "pool:datasetname"
			// table.
			String datasetconfig_prefix = "pool:datasetname:";
			
			if (configgroup.startsWith(datasetconfig_prefix)) {
				Vector newpoolentries = new Vector();

				Enumeration enumeration = fields.keys();
				while( enumeration.hasMoreElements() )
				{
					String key = (String) enumeration.nextElement();
					if (key.startsWith(datasetconfig_prefix)) {
						String updatekey = key.substring(datasetconfig_prefix.length());
						String datasetname = updatekey.substring(0, updatekey.indexOf(":"));

						String groupname = null;
						// Example: the key "pool:datasetname:ds1:group:g1:Sender:aprovideralias"
						// gives updatekey "ds1:group:g1:Sender:aprovideralias", dataset "ds1",
						// group "g1" and class "Sender".
						int groupindex = updatekey.indexOf(":group:");
						int classindex = -1;
						
						if (groupindex > -1) {
							int beginindex = groupindex+":group:".length();
							int endindex = updatekey.indexOf(":", beginindex);
							classindex = endindex+1;
							groupname = updatekey.substring(beginindex, endindex);
						} else {
							// Without a group, the class follows "::". Example:
							// "ds1::Sender:aprovideralias" gives class index 5 and class "Sender".
							classindex = updatekey.indexOf("::")+2;
						}
						
						int class_endindex = updatekey.indexOf(":", classindex);
						
						
						String classname = updatekey.substring(classindex, class_endindex);
						// Short names from the form are expanded back to be.obvovik.jc.core before
						// the class is checked. A name that already carries the package is left
						// alone.
						if (!classname.startsWith("be.obvovik.jc.core.")) classname = "be.obvovik.jc.core."+classname;
						
						try {
							Class.forName(classname);
						} catch (Exception e) {
							throw new Exception("Add failed. Couldn't initialize class:"+classname);
						}
						
						// Only keys ending in the alias field produce an entry. For any other key,
						// commonkey is the bare prefix, and the containsKey test below finds
						// nothing.
						String commonkey = datasetconfig_prefix;
						if (updatekey.endsWith(POOL_PROVIDERALIAS)) {
							commonkey += updatekey.substring(0, updatekey.length()-POOL_PROVIDERALIAS.length());
						}
						
						if (fields.containsKey(commonkey+POOL_PROVIDERALIAS)) {
							String provideralias = (String) fields.get(commonkey+POOL_PROVIDERALIAS);

							// The consumed key is removed, so each entry is built once.
							fields.remove(commonkey+POOL_PROVIDERALIAS);
							
							PoolEntry newpoolentry = new PoolEntry();
							newpoolentry.set__provideralias(provideralias);
							
							ObjectInfo newoi = new ObjectInfo();
							newoi.set__class( classname );
							newoi.set__datasetname(datasetname);
							if (groupname != null && groupname.length() > 0) newoi.set__groupname(groupname);
							
							newpoolentry.set__objectinfo(newoi);
							
							newpoolentries.add(newpoolentry);
						}
					}
				}
				
				// The new entries go after the existing ones, in the order the keys were
				// enumerated.
				PoolEntry[] pool = dt.get__registeredproviders().get__pool();
				PoolEntry[] newpool = null;
				if (pool == null) {
					newpool = new PoolEntry[newpoolentries.size()];
					for (int i=0; i<newpoolentries.size(); i++) {
						newpool[i] = (PoolEntry) newpoolentries.elementAt(i);
					}
				} else {
					newpool = new PoolEntry[pool.length+newpoolentries.size()];
					
					for (int i=0; i<pool.length; i++) {
						newpool[i] = pool[i];
					}
					
					for (int i=0; i<newpoolentries.size(); i++) {
						newpool[pool.length+i] = (PoolEntry) newpoolentries.elementAt(i);
					}
				}
				
				DataProvidersPool p = dt.get__registeredproviders();
				p.set__pool(newpool);
				dt.set__registeredproviders(p);
				
				changed = true;
			} else {
				
				
				// For a dataset subgroup, the dataset comes from the group name instead of a
				// field.
				PoolEntry poolentry = new PoolEntry();
	
				if ((String) fields.get(POOL_PROVIDERALIAS) == null || ((String) fields.get(POOL_PROVIDERALIAS)).length() == 0) 
					throw new Exception("Choose one of the dataproviders for pool entry");
				poolentry.set__provideralias((String) fields.get(POOL_PROVIDERALIAS));
	
				ObjectInfo oi = new ObjectInfo();
	
				String classname = (String) fields.get(POOL_CLASS);
				if (classname.equals(OTHER)) classname = (String) fields.get(POOL_CLASS+":"+OTHER);
	
				try {
					Class.forName(classname);
				} catch (Exception e) {
					throw new Exception("Add failed. Couldn't initialize class:"+classname);
				}
	
				oi.set__class(classname);
				
				String datasetname = configgroup.substring(configgroup.lastIndexOf(":")+1);
				// "objects" is stored as an empty dataset name, the inverse of the mapping in
				// UpdateFields.
				if (datasetname.equals(POOL_OBJECTS)) datasetname = "";
	
				// EventDefinition is always placed in "systemset", whatever group it was added
				// from; deleteFields applies the same rule.
				if (classname.equals(Class.forName("be.obvovik.jc.core.EventDefinition").getName())) {
					datasetname = "systemset";
				}
	
				if (datasetname.equals(OTHER)) 	{
					oi.set__datasetname((String) fields.get(POOL_DATASETNAME+":"+OTHER));
				} else {
					oi.set__datasetname(datasetname);
				}
	
				String groupname = (String) fields.get(POOL_GROUPNAME);
				// A missing group field, as in the "objects" form, is stored as an empty group
				// name.
				if (groupname == null) groupname = "";
				if (groupname.equals(OTHER)) {
					oi.set__groupname((String) fields.get(POOL_GROUPNAME+":"+OTHER));
				} else {
					oi.set__groupname(groupname);
				}	
	
				poolentry.set__objectinfo(oi);
	
				PoolEntry[] pool = dt.get__registeredproviders().get__pool();
				PoolEntry[] newpool = null;
				if (pool == null) {
					newpool = new PoolEntry[1];
					newpool[0] = poolentry;
				} else {
					newpool = new PoolEntry[pool.length+1];
					for (int i=0 ; i<pool.length; i++) {
						newpool[i] = pool[i];
					}
					newpool[pool.length] = poolentry;
				}
	
				DataProvidersPool p = dt.get__registeredproviders();
				p.set__pool(newpool);
				dt.set__registeredproviders(p);
				
				changed = true;
			}
		} else if (configgroup.startsWith(LOGGING)) {
			 // A server without logging gets a new Logging object, so the first entry can be
			 // added.
			 Logging logging = dt.get__logging();
			 if (logging == null) logging = new Logging();
			 
			 CfgLogging cfglog = new CfgLogging();
			 try {
				 // A missing or non-numeric level falls back to 3.
				 cfglog.set__loglevel(Integer.parseInt((String) fields.get(LOGGING_LOGLEVEL)));
			 } catch (Exception e) {
				 cfglog.set__loglevel(3);
			 }
			 
			 if (configgroup.endsWith(LOGGING_SYSLOG)) {
				 SyslogClient client = new SyslogClient();
				 client.set__syslogfacility( (String) fields.get(LOGGING_SYSLOGFACILITY));
				 client.set__sysloghost( (String) fields.get(LOGGING_SYSLOGHOST));
				 try {
					 client.set__syslogport(Integer.parseInt(((String) fields.get(LOGGING_SYSLOGPORT))));
				 } catch (Exception e) {
					// A missing or non-numeric port falls back to 514, the standard syslog port.
					client.set__syslogport(514);
				 }
				 cfglog.set__loggingimplementation( client );
			 } else if (configgroup.endsWith(LOGGING_FILELOG)) {
				 LoggingPluginFile client = new LoggingPluginFile();
				 client.set__filename( (String) fields.get(LOGGING_FILENAME) );
				 // new Boolean on a null or non-"true" string gives false, so unchecked boxes that
				 // send nothing turn the option off.
				 client.set__closewhenwrite( new Boolean((String) fields.get(LOGGING_CLOSEWHENWRITE)).booleanValue());
				 client.set__writethreadid(new Boolean((String) fields.get(LOGGING_WRITETHREADID)).booleanValue());
				 client.set__writethreadname(new Boolean((String) fields.get(LOGGING_WRITETHREADNAME)).booleanValue());
				 cfglog.set__loggingimplementation( client );
			 } else if (configgroup.endsWith(LOGGING_MAXFILESIZELOG)) {
				 LoggingPluginMaxFileSize client = new LoggingPluginMaxFileSize();
				 client.set__filename( (String) fields.get(LOGGING_FILENAME) );
				 client.set__closewhenwrite( new Boolean((String) fields.get(LOGGING_CLOSEWHENWRITE)).booleanValue());
				 client.set__writethreadid(new Boolean((String) fields.get(LOGGING_WRITETHREADID)).booleanValue());
				 client.set__writethreadname(new Boolean((String) fields.get(LOGGING_WRITETHREADNAME)).booleanValue());
				 cfglog.set__loggingimplementation( client );
				 // new Long on missing or non-numeric text throws NumberFormatException, which
				 // aborts the add before anything is saved.
				 client.set__maxfilesize(new Long((String) fields.get(LOGGING_MAXFILESIZE)).longValue());
			 } 
			 
			 // The new entry is appended, so existing "logging:<n>" indices stay valid.
			 logging.addLoggingCfg( cfglog ); 
			 dt.set__logging(logging);
			 changed = true;
		} else if (configgroup.startsWith(DATAPROVIDERS)) {
			if (configgroup.startsWith(DATAPROVIDERS+":"+LOGGING+":")) {
				// The alias is the segment after "dataproviders:logging:". Example:
				// "dataproviders:logging:db1:syslog" gives db1.
				String alias = configgroup.substring((DATAPROVIDERS+":"+LOGGING+":").length());
				int kk = alias.indexOf(":");
				alias = alias.substring(0, kk);
				
				DataProvidersPool p = dt.get__registeredproviders();
				DataProviderInterface[] dpi = p.get__dataproviders();
				if (dpi == null) throw new Exception("empty dataproviders");
				
				for (int i=0; i<dpi.length; i++) {
					if (dpi[i].getAlias().equals(alias)) {
						// getMethod throws if the provider class lacks either method, so the add
						// fails for such a provider instead of being skipped.
						Method methget = dpi[i].getClass().getMethod("get__logging", null);
						Class params[] = new Class[1];
						params[0] = Class.forName(Class.forName("be.obvovik.tools.Logging").getName());
						Method methset = dpi[i].getClass().getMethod("set__logging", params);
						
						if (methget != null) {
							Logging logging = (Logging) methget.invoke(dpi[i], null);
							// A provider without logging gets a new Logging object, as the server
							// does above.
							if (logging == null) logging = new Logging();
							
							CfgLogging cfglog = new CfgLogging();
							try {
								cfglog.set__loglevel(Integer.parseInt((String) fields.get(LOGGING_LOGLEVEL)));
							} catch (Exception e) {
								cfglog.set__loglevel(3);
							}

							if (configgroup.endsWith(LOGGING_SYSLOG)) {
								SyslogClient client = new SyslogClient();
								client.set__syslogfacility( (String) fields.get(LOGGING_SYSLOGFACILITY));
								client.set__sysloghost( (String) fields.get(LOGGING_SYSLOGHOST));
								try {
									client.set__syslogport(Integer.parseInt(((String) fields.get(LOGGING_SYSLOGPORT))));
								} catch (Exception e) {
									client.set__syslogport(514);
								}
								cfglog.set__loggingimplementation( client );
							} else if (configgroup.endsWith(LOGGING_FILELOG)) {
								LoggingPluginFile client = new LoggingPluginFile();
								client.set__filename( (String) fields.get(LOGGING_FILENAME) );
								client.set__closewhenwrite( new Boolean((String) fields.get(LOGGING_CLOSEWHENWRITE)).booleanValue());
								client.set__writethreadid(new Boolean((String) fields.get(LOGGING_WRITETHREADID)).booleanValue());
								client.set__writethreadname(new Boolean((String) fields.get(LOGGING_WRITETHREADNAME)).booleanValue());
								cfglog.set__loggingimplementation( client );
							} else if (configgroup.endsWith(LOGGING_MAXFILESIZELOG)) {
								LoggingPluginMaxFileSize client = new LoggingPluginMaxFileSize();
								client.set__filename( (String) fields.get(LOGGING_FILENAME) );
								client.set__closewhenwrite( new Boolean((String) fields.get(LOGGING_CLOSEWHENWRITE)).booleanValue());
								client.set__writethreadid(new Boolean((String) fields.get(LOGGING_WRITETHREADID)).booleanValue());
								client.set__writethreadname(new Boolean((String) fields.get(LOGGING_WRITETHREADNAME)).booleanValue());
								cfglog.set__loggingimplementation( client );
								client.set__maxfilesize(new Long((String) fields.get(LOGGING_MAXFILESIZE)).longValue());
							} 
							
							logging.addLoggingCfg( cfglog );
							
							Vector v = logging.get__loggingconfig();
							logging.set__loggingconfig(v);

							Object p1[]   = new Object[1];
							p1[0] = logging;
							methset.invoke(dpi[i], p1);

							// The provider array is set back and the pool saved only when a
							// provider with that alias was found.
							p.set__dataproviders(dpi);
							dt.set__registeredproviders(p);
							
							changed = true;
						}
					}
				}
			} else {
				// An empty alias is rejected, because aliases are how pool entries and logging
				// groups find providers.
				if (fields.get(DATAPROVIDER_ALIAS) == null || ((String) fields.get(DATAPROVIDER_ALIAS)).length() == 0) 
					throw new Exception("Empty alias for dataprovider");
				
				String alias = (String) fields.get(DATAPROVIDER_ALIAS);
				
				DataProviderInterface[] dpi = dt.get__registeredproviders().get__dataproviders();
				
				// perform alias uniqueness check
				if (dpi != null) {
					// Aliases must be unique, because every lookup in this class stops at the
					// first match.
					for (int i=0; i<dpi.length; i++) {
						if (dpi[i].getAlias().equals(alias)) throw new Exception("dataprovider with alias: "+alias+" already exists");
					}
				}
				
				if (fields.get(CONFIGPART) == null)
					throw new Exception("wrong request. config part not specified");
				
				String configpart = (String) fields.get(CONFIGPART);
				
				// The array grows by one, and the new provider always takes the last slot.
				DataProviderInterface[] newdpi = null;
				if (dpi == null) {
					newdpi = new DataProviderInterface[1];
				} else {
					newdpi = new DataProviderInterface[dpi.length+1];
					for (int i=0; i<dpi.length; i++) {
						newdpi[i] = dpi[i];
					}
				}

				DataProvidersPool p = dt.get__registeredproviders();
				
				// The first branch whose type string ends the config part decides the provider
				// class.
				if (configpart.endsWith(DATAPROVIDER_TYPE_DISK)) {
					DiskDataProvider tt = new DiskDataProvider();
					tt.set__alias(alias);
					tt.set__serverurl((String) fields.get(DATAPROVIDER_DISK_SERVERURL));
					try {
						tt.set__transport(Integer.parseInt((String) fields.get(DATAPROVIDER_DISK_TRANSPORT)));
					} catch (Exception e) {
						tt.set__transport(0);
					}
					String diskalias = (String) fields.get(DATAPROVIDER_DISK_AUDITPROVIDER);
					// The audit provider is looked up among the providers that existed before this
					// add; an unknown alias leaves it unset.
					DataProviderInterface d = findDataProviderByAlias(diskalias, dpi);
					if (d != null) tt.set__auditprovider( d );
					newdpi[newdpi.length-1] = tt;
				} else if (configpart.endsWith(DATAPROVIDER_TYPE_LDAP)) {
					LdapDataProvider tt = new LdapDataProvider();
					tt.set__alias(alias);
					tt.set__basedn((String) fields.get(DATAPROVIDER_LDAP_BASEDN));
					tt.set__providerurl((String) fields.get(DATAPROVIDER_LDAP_PROVIDERURL));
					tt.set__securityauthentication((String) fields.get(DATAPROVIDER_LDAP_SECURITYAUTHENTICATION));
					tt.set__securitycredentials((String) fields.get(DATAPROVIDER_LDAP_SECURITYCREDENTIALS));
					tt.set__securityprincipal((String) fields.get(DATAPROVIDER_LDAP_SECURITYPRINCIPAL));
					String attrid = (String) fields.get(DATAPROVIDER_LDAP_ATTRIDS);
					// A single attribute id from the add form switches on attribute limiting; an
					// empty one leaves the provider's defaults.
					if (attrid != null && attrid.length() > 0) {
						String[] attrs = new String[1];
						attrs[0] = attrid;
						tt.set__attrids(attrs);
						tt.set__limitreturnedattributes(true);
					}
					newdpi[newdpi.length-1] = tt;
				}  else if (configpart.endsWith(DATAPROVIDER_TYPE_ORACLE)) {
					OracleDataProvider tt = new OracleDataProvider();
					tt.set__alias(alias);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_ORACLE_DATASOURCENAME));
					// Context properties are gathered from the submitted fields that carry the
					// "contextproperties" prefix.
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					newdpi[newdpi.length-1] = tt;
				} else if (configpart.endsWith(DATAPROVIDER_TYPE_ORACLEDOCROUTER)) {
					be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider tt = new be.obvovik.datalayer.provider.oracle.documentrouter.OracleDataProvider();
					tt.set__alias(alias);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_ORACLE_DATASOURCENAME));
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					newdpi[newdpi.length-1] = tt;
				}  else if (configpart.endsWith(DATAPROVIDER_TYPE_ORACLESNDRCV)) {
					SenderReceiverProvider tt = new SenderReceiverProvider();
					tt.set__alias(alias);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_ORACLE_DATASOURCENAME));
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					newdpi[newdpi.length-1] = tt;
				}   else if (configpart.endsWith(DATAPROVIDER_TYPE_ORACLEINTCHGCOUNTER)) {
					InterchangeCounterProvider tt = new InterchangeCounterProvider();
					tt.set__alias(alias);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_ORACLE_DATASOURCENAME));
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					newdpi[newdpi.length-1] = tt;
				} else if (configpart.endsWith(DATAPROVIDER_TYPE_ORACLEINTCHGGROUP)) {
					InterchangeGroupProvider tt = new InterchangeGroupProvider();
					tt.set__alias(alias);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_ORACLE_DATASOURCENAME));
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					newdpi[newdpi.length-1] = tt;
				}   else if (configpart.endsWith(DATAPROVIDER_TYPE_ORACLECOMMUNITY)) {
					CommunityProvider tt = new CommunityProvider();
					tt.set__alias(alias);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_ORACLE_DATASOURCENAME));
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					newdpi[newdpi.length-1] = tt;
				}  else if (configpart.endsWith(DATAPROVIDER_TYPE_PORTALSERVER)) {
					DataProvider tt = new DataProvider();
					tt.set__alias(alias);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_PORTALSERVER_DATASOURCENAME));
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_PORTALSERVER_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					tt.set__auditdatasetname( (String) fields.get(DATAPROVIDER_PORTALSERVER_AUDITDATASETNAME));
					newdpi[newdpi.length-1] = tt;
				} else if (configpart.endsWith(DATAPROVIDER_TYPE_PSEPRO)) {
					PSEProDataProvider tt = new PSEProDataProvider();
					tt.set__alias(alias);
					tt.set__serverurl((String) fields.get(DATAPROVIDER_PSEPRO_SERVERURL));
					try {
						tt.set__transport(Integer.parseInt((String) fields.get(DATAPROVIDER_PSEPRO_TRANSPORT)));
					} catch (Exception e) {
						tt.set__transport(0);
					}
					newdpi[newdpi.length-1] = tt;
				} else if (configpart.endsWith(DATAPROVIDER_TYPE_XML)) {
					XmlDataProvider tt = new XmlDataProvider();
					tt.set__alias(alias);
					tt.set__dirname((String) fields.get(DATAPROVIDER_XML_DIRNAME));
					newdpi[newdpi.length-1] = tt;
				} else if (configpart.endsWith(DATAPROVIDER_TYPE_UNIVERSAL_RDBMS)) {
					RdbmsDataProvider tt = new RdbmsDataProvider();
					tt.set__alias(alias);
					Hashtable contextprops = Tools.getHashFromFields(DATAPROVIDER_ORACLE_CONTEXTPROPERTIES, fields);
					tt.set__contextproperties(contextprops);
					tt.set__datasourcename((String) fields.get(DATAPROVIDER_ORACLE_DATASOURCENAME));
					newdpi[newdpi.length-1] = tt;
				} else {
					// An unknown type aborts before the array is stored, so nothing is saved.
					throw new Exception("unsupported dataprovider type: "+configpart);
				}
				p.set__dataproviders(newdpi);
				dt.set__registeredproviders(p);
	
				changed = true;
			}
		} 
		
		if (changed) {
			this.cfg = dt;
			JCConfigProvider.writeConfig( this );
		}
	}

	/**
	 * Removes a pool entry, logging entry or data provider, chosen by the group and the "id"
	 * field, and saves the server config.
	 */
	public void deleteFields(String configgroup, Hashtable fields) throws Exception {
		this.cfg = ((JCDataServerConfig) JCConfigProvider.getConfig(this.get__configfile())).cfg;
		JCDataServer dt = (JCDataServer) this.cfg;

		boolean changed = false;
		
		if (configgroup.equals( POOL )) {
			
			String id1 = (String) fields.get(ID);

			// Example: "poolentry3" gives index 3.
			id1 = id1.substring(id1.indexOf(POOLENTRY)+POOLENTRY.length());
			int id = Integer.parseInt(id1);

			PoolEntry[] pool = dt.get__registeredproviders().get__pool();
			PoolEntry[] newpool = null;

			// Removing the only entry leaves the pool null rather than an empty array.
			if (pool == null || (pool.length == 1 && id == 0)) {
			} else {
				// Copies every entry except the chosen index, so later entries move down by one.
				newpool = new PoolEntry[pool.length-1];
				int k = 0;
				for (int i=0; i<pool.length; i++) {
					if (i != id)  {
						newpool[k] = pool[i];
						k++; 
					}
				}
			}

			DataProvidersPool p = dt.get__registeredproviders();
			p.set__pool(newpool);
			dt.set__registeredproviders(p);
			changed = true;
		} else if (configgroup.startsWith(POOL)) {
			
			String id1 = (String) fields.get(ID);
			
			// The dataset is the last segment of the group, with "objects" meaning an empty
			// dataset.
			String datasetname = configgroup.substring(configgroup.lastIndexOf(":")+1);
			if (datasetname.equals(POOL_OBJECTS)) datasetname = "";
			String groupname = null;
			// Example: id "group:g1:Sender" gives group "g1". An id such as ":Sender" has no
			// group, and then entries in every group match.
			if (id1.startsWith("group:")) {
				groupname = id1.substring(6, id1.lastIndexOf(":"));
			}
			
			
			String classname = id1.substring(id1.lastIndexOf(":")+1);
			// A class name without a dot is taken as a short be.obvovik.jc.core name.
			if (classname.indexOf(".") == -1) classname = "be.obvovik.jc.core."+classname;
			
			// These rules match where AddFields puts these classes: the document router classes in
			// no dataset, EventDefinition in "systemset".
			if (classname.equals(Class.forName("be.obvovik.jc.core.DRRule").getName()) ||
				 classname.equals(Class.forName("be.obvovik.jc.core.DocRouterResponse").getName())) {
				datasetname = "";
			} else  if (classname.equals(Class.forName("be.obvovik.jc.core.EventDefinition").getName())) {
				datasetname = "systemset";
			}
			
			PoolEntry[] pool = dt.get__registeredproviders().get__pool();
			PoolEntry[] newpool = null;

			if (pool != null) {
				Vector newpoolvector = new Vector();
				PoolEntry poolentry = null;
				ObjectInfo pooloi = null;
				
				for (int i=0; i<pool.length; i++) {
					poolentry = pool[i];
					pooloi = poolentry.get__objectinfo();
					
					// Removes every entry with that dataset, class and, when given, group, so
					// duplicate entries all go at once.
					if (pooloi.get__datasetname().equals(datasetname) &&
					     ((groupname != null && pooloi.get__groupname().equals(groupname)) || 
					     groupname == null) && 
					   pooloi.get__class().equals(classname)) {
					} else {
						newpoolvector.add(pool[i]);
					}
				}
				
				// An existing pool always becomes an array, which is empty when every entry was
				// removed.
				newpool = new PoolEntry[newpoolvector.size()];
				for (int k=0; k<newpoolvector.size(); k++) {
					newpool[k] = (PoolEntry) newpoolvector.elementAt(k);
				}
			}

			DataProvidersPool p = dt.get__registeredproviders();
			p.set__pool(newpool);
			dt.set__registeredproviders(p);
			changed = true;
		} else if (configgroup.equals(LOGGING)) {
			
			String id1 = (String) fields.get(ID);
			// Example: "logging:2" gives index 2.
			id1 = id1.substring(id1.indexOf(LOGGING+":")+LOGGING.length()+1);
			int id = Integer.parseInt(id1);
			
			Logging logging = dt.get__logging();
			Vector v = logging.get__loggingconfig();
			if (v != null && v.size() > 0) {
				// Vector.remove(int) shifts later entries down, and an index past the end throws
				// ArrayIndexOutOfBoundsException, which aborts the delete.
				v.remove(id);
			}
			
			logging.set__loggingconfig(v);
			dt.set__logging( logging );
			changed = true;
		} else if (configgroup.startsWith(DATAPROVIDERS)) {

			String id1 = (String) fields.get(ID);

			if (configgroup.startsWith(DATAPROVIDERS+":"+LOGGING)) {
				// The index is the last segment and the alias the one before it. Example: an id
				// ending in "db1:2" gives alias db1 and index 2.
				int kk = id1.lastIndexOf(":");
				String f = id1.substring(0, kk);
				id1 = id1.substring(kk+1);
				int id = Integer.parseInt(id1);
				kk = f.lastIndexOf(":");
				String alias = f.substring(kk+1);
				
				DataProvidersPool p = dt.get__registeredproviders();
				DataProviderInterface[] dti = p.get__dataproviders();
				
				for (int i=0; i<dti.length; i++) {
					if (dti[i].getAlias().equals(alias)) {
						// Provider logging is read and written by reflection, as in UpdateFields.
						Method methget = dti[i].getClass().getMethod("get__logging", null);
						Class params[] = new Class[1];
						params[0] = Class.forName(Class.forName("be.obvovik.tools.Logging").getName());
						Method methset = dti[i].getClass().getMethod("set__logging", params);
						
						if (methget != null) {
							Logging logging = (Logging) methget.invoke(dti[i], null);
							Vector v = logging.get__loggingconfig();
							if (v != null && v.size() > 0) {
								v.remove(id);
							}
							logging.set__loggingconfig(v);
							
							Object p1[]   = new Object[1];
							p1[0] = logging;
							methset.invoke(dti[i], p1);
							
							p.set__dataproviders(dti);
							dt.set__registeredproviders(p);
							
							changed = true;
						}
					}
				}
			} else {
				// Example: "dataprovider4" gives index 4.
				id1 = id1.substring(id1.indexOf(DATAPROVIDER)+DATAPROVIDER.length());
				int id = Integer.parseInt(id1);

				DataProviderInterface[] dti = dt.get__registeredproviders().get__dataproviders();
				DataProviderInterface[] newdti = null;

				DataProvidersPool p = dt.get__registeredproviders();

				// Removing the only provider is refused while a pool entry uses it; otherwise the
				// provider array becomes null.
				if (dti == null || (dti.length == 1 && id == 0)) {
					if (dti != null && checkDataproviderUsage(dti[0], p.get__pool())) throw new Exception("DataProvider with alias "+dti[0].getAlias()+" is used by one of pool entries. Delete that pool entry first.");
				} else {
					newdti = new DataProviderInterface[dti.length-1];
					int k = 0;
					for (int i=0; i<dti.length; i++) {
						if (i != id)  {
							newdti[k] = dti[i];
							k++; 
						} else {
							// A provider still used by a pool entry cannot be removed. The
							// exception comes before the array is stored, so nothing changes.
							if (checkDataproviderUsage(dti[i], p.get__pool())) throw new Exception("DataProvider with alias "+dti[i].getAlias()+" is used by one of pool entries. Delete that pool entry first.");
						}
					}
				}
				
				// Stores the shortened array, or null when the last provider was removed.
				p.set__dataproviders(newdti);
				dt.set__registeredproviders(p);
				changed = true;
			}
		} else throw new Exception("delete not implemented for configgroup:"+configgroup);

		
		if (changed) {
			this.cfg = dt;
			JCConfigProvider.writeConfig( this );
		}
	}
	
	/**
	 * True when any pool entry's provider alias equals this provider's alias; a null pool gives
	 * false.
	 */
	private boolean checkDataproviderUsage(DataProviderInterface dpi, PoolEntry[] entries) {
		boolean rv = false;
		
		String alias = dpi.getAlias();
		PoolEntry entry;
		for (int i=0; entries != null && i<entries.length; i++) {
			entry = entries[i];
			if (entry.get__provideralias().equals(alias)) {
				rv = true;
				break;
			}
		}
		return rv;
	}
	
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError. Because that is an Error, a missing
	 * class in the static arrays aborts initialization of this class instead of being caught as an
	 * ordinary exception.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} 
}
