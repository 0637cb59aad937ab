/*
 * Exposes the security daemon configuration as two editable groups, common settings and logging,
 * for a config form. Each read or write method first fetches the current CfgSecurityDaemon from
 * JCConfigProvider for this instance's config file and works on that object. After a change it
 * stores the object back into the inherited cfg field and calls
 * JCConfigProvider.writeConfig(this). getUpdateFields and getAvailableFields build tables of plain
 * values, Boolean and Select objects; UpdateFields reads String arrays, AddFields reads plain
 * Strings and deleteFields reads an id string. Logging entries are addressed by their position in
 * the logging config vector, so deleting one shifts the positions of the entries after it.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.logging.SyslogClient;
import be.obvovik.securitydaemon.CfgSecurityDaemon;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JCSecurityDaemonConfig extends JCConfig {
	public static final String COMMON = "config_common";
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String COMMON_ENABLED = "enabled";
	public static final String COMMON_USERURL = "userurl";
	public static final String COMMON_CONTEXTURL = "contexturl";
	public static final String COMMON_STORAGEPROPS = "storageprops";
	public static final String COMMON_STORAGEPROVIDERCLASSNAME = "storageproviderclassname";
	public static final String COMMON_SUFFIX = "suffix";

	public static final String LOGGING = "logging";
	public static final String LOGGING_SYSLOG = "syslog";
	public static final String LOGGING_FILELOG = "filelog";
	public static final String LOGGING_LOG = "log";
	public static final String LOGGING_TYPE = "type";
	public static final String LOGGING_LOGLEVEL = "loglevel";
	public static final String LOGGING_FILENAME = "filename";
	public static final String LOGGING_CLOSEWHENWRITE = "closewhenwrite";
	public static final String LOGGING_WRITETHREADID = "writethreadid";
	public static final String LOGGING_WRITETHREADNAME = "writethreadname";
	public static final String LOGGING_SYSLOGHOST = "sysloghost";
	public static final String LOGGING_SYSLOGPORT = "syslogport";
	public static final String LOGGING_SYSLOGFACILITY = "syslogfacility";

	/**
	 * Group names this configuration exposes; filled by the constructor and handed out as-is by
	 * getConfigGroups.
	 */
	Hashtable groups = new Hashtable();
	/* storage provider classes, loaded by name and cached in the static fields below */
	public static final String[] classes = { (JCSecurityDaemonConfig.xmlStorageProviderClass == null
			? (JCSecurityDaemonConfig.xmlStorageProviderClass = loadClass("be.obvovik.securitydaemon.xml.XmlStorageProvider"))
			: JCSecurityDaemonConfig.xmlStorageProviderClass).getName(),
			(JCSecurityDaemonConfig.oracleStorageProviderClass == null
					? (JCSecurityDaemonConfig.oracleStorageProviderClass = loadClass("be.obvovik.securitydaemon.oracle.OracleStorageProvider"))
					: JCSecurityDaemonConfig.oracleStorageProviderClass).getName(),
			(JCSecurityDaemonConfig.ldapStorageProviderClass == null
					? (JCSecurityDaemonConfig.ldapStorageProviderClass = loadClass("be.obvovik.securitydaemon.ldap.LdapStorageProvider"))
					: JCSecurityDaemonConfig.ldapStorageProviderClass).getName() };

	/**
	 * Registers the common and logging groups with empty strings as values; the keys are the group
	 * names the methods below compare against.
	 */
	public JCSecurityDaemonConfig() {
		groups.put(COMMON, "");
		groups.put(LOGGING, "");
	}

	/**
	 * retrieves the config groups for the security daemon configuration
	 * 
	 * @return Hashtable
	 */
	public Hashtable getConfigGroups() {
		return groups;
	}

	/**
	 * Returns null because this configuration defines no pool fields for any group.
	 */
	public Hashtable getPoolFields(String configgroup) {
		return null;
	}
	
	/** get the active configuration fields 
	 * the fields are returned in a Hashtable, where the key is the fieldname, and obtained the value.
	 *
	 *  the return values are not labels or something, but used to fill in the form field text
	 *  so if it wants to come to special forms to accept the input, define them (for example a select menu)
	 * 
	 * 	the adding of more fields is done by AddFields(configgroup,hashtable) so the form entities can add them
	 *  to be updated.
	 */	
	public Hashtable getUpdateFields(String configgroup) {
		// Reads the config object the provider holds for this config file into the inherited cfg
		// field, so the fields come from the provider's copy rather than whatever this instance
		// held before.
		cfg = ((JCSecurityDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgSecurityDaemon dt = (CfgSecurityDaemon) cfg;
		Hashtable h = null;
		if (configgroup.equals(COMMON)) {
			h = new Hashtable();

			h.put(COMMON_USERURL, dt.get__userurl());
			h.put(COMMON_CONTEXTURL, dt.get__contexturl());
			// With no storage properties, a table holding one empty key mapped to an empty value
			// is returned instead, so the group always carries at least one entry.
			if (dt.get__storageprops() == null) {
				Hashtable storageprops = new Hashtable();
				storageprops.put("", "");
				h.put(COMMON_STORAGEPROPS, storageprops);
			} else {
				h.put(COMMON_STORAGEPROPS, dt.get__storageprops());
			}

			// The choice list is the three provider class names from classes; the selected index
			// stays -1 when the stored class name matches none of them.
			Select classessel = new Select();
			classessel.setSelectarray(classes);

			for (int i = 0; i < classes.length; i++) {
				if (classes[i].equals(dt.get__storageproviderclassname()))
					classessel.setSelectedIndex(i);
			}
			h.put(COMMON_STORAGEPROVIDERCLASSNAME, classessel);

			h.put(COMMON_SUFFIX, dt.get__suffix());
			// A Hashtable cannot hold a primitive, so the flag is boxed as a Boolean.
			h.put(COMMON_ENABLED, new Boolean(dt.get__enabled()));

		} else if (configgroup.equals(LOGGING)) {
			h = new Hashtable();
			Logging logging = dt.get__logging();
			// The logging group's fields are filled in by Tools.putloggingtohash under the logging
			// prefix; UpdateFields expects keys of the form logging_<index>_<field> when they come
			// back.
			Tools.putloggingtohash(logging, h, LOGGING);
		}
		return h;
	}

	/**
	 * update the security daemon configuration by putting the new values in the update fields
	 */
	public void UpdateFields(String configgroup, Hashtable fields) throws Exception {
		boolean changed = false;
		// A null or empty field table is rejected before the config is loaded, so nothing is
		// written.
		if (fields == null || fields.size() == 0)
			throw new Exception("Nothing to update");
			
		cfg = ((JCSecurityDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgSecurityDaemon dt = (CfgSecurityDaemon) cfg;
		
		if (configgroup.equals(COMMON)) {
			// Each value is a String array and only its first element is used; keys matching none
			// of the names below leave changed false, so a table of only unknown keys writes
			// nothing.
			Enumeration enumeration = fields.keys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);
				if (key.equals(JCSecurityDaemonConfig.COMMON_CONTEXTURL)) {
					dt.set__contexturl(value[0]);
					changed = true;
				} else if (key.equals(JCSecurityDaemonConfig.COMMON_ENABLED)) {
					// new Boolean(String) yields true only for "true" in any letter case, so any
					// other text, e.g. "yes", disables the daemon.
					dt.set__enabled(new Boolean(value[0]).booleanValue());
					changed = true;
				} else if (key.equals(JCSecurityDaemonConfig.COMMON_SUFFIX)) {
					dt.set__suffix(value[0]);
					changed = true;
				} else if (key.equals(JCSecurityDaemonConfig.COMMON_USERURL)) {
					dt.set__userurl(value[0]);
					changed = true;
				} else if (key.equals(JCSecurityDaemonConfig.COMMON_STORAGEPROVIDERCLASSNAME)) {
					dt.set__storageproviderclassname(value[0]);
					changed = true;
				} else if (key.startsWith(JCSecurityDaemonConfig.COMMON_STORAGEPROPS + "_")) {
					Hashtable oldprops = dt.get__storageprops();
					Hashtable newprops = Tools.getHashFromFields(COMMON_STORAGEPROPS, fields);
					if (newprops != null && newprops.size() > 0) {
						if (oldprops == null)
							oldprops = new Hashtable();
						Enumeration ckeys = newprops.keys();
						while (ckeys.hasMoreElements()) {
							String ckey = (String) ckeys.nextElement();
							if (((String) newprops.get(ckey)).length() > 0)
								oldprops.put(ckey, newprops.get(ckey));
							else
								oldprops.remove(ckey);
						}
					}
					// The table is set even when no new properties were found, in which case the
					// stored table, possibly null, is written back unchanged.
					dt.set__storageprops(oldprops);
					changed = true;
				}
			}
		}else if (configgroup.equals(LOGGING)) {
			Enumeration enumeration = fields.keys();
			Logging logging = dt.get__logging();
			Vector v = logging.get__loggingconfig();
			// Updating logging needs existing entries, since the fields address them by position.
			if (v==null ||v.size()==0){
				throw new Exception("no logging is defined. Nothing to update.");
			}
			// Entries are copied to an array so each update can replace the entry at its index;
			// afterwards the vector is rebuilt from the array in the same order.
			CfgLogging cfgloggings[] = new CfgLogging[v.size()];
			for (int i=0;i<v.size();i++){
				cfgloggings[i] =( CfgLogging) v.elementAt(i);		
			}
			
			while(enumeration.hasMoreElements()){
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);
				// Keys look like logging_<index>_<field>: for "logging_2_loglevel" the text after
				// "logging_" is "2_loglevel", the field name becomes "loglevel" and the index "2".
				// A non-numeric index throws NumberFormatException and an index past the last
				// entry throws ArrayIndexOutOfBoundsException.
				String idText = key.substring("logging".length() + 1);
				String fieldname = idText.substring(idText.indexOf("_") + 1);
				idText = idText.substring(0, idText.indexOf("_"));
		
				int id = Integer.parseInt(idText);
				
				// The entry returned by Tools.updateCfgLogging replaces the one at that index.
				cfgloggings[id] = Tools.updateCfgLogging(cfgloggings[id],fieldname,value);
				changed = true;
							
			}	
			if (changed){
				Vector newlogging = new Vector();
				for (int i=0;i<cfgloggings.length;i++){
					newlogging.add(cfgloggings[i]);
				}
				logging.set__loggingconfig(newlogging);
				dt.set__logging(logging);
			}		
		}
		// Only on a change does cfg point at the edited object and writeConfig(this) persist this
		// instance's configuration.
		if (changed) {
			/* put the modified configuration object to the proposed config */
			cfg = dt;
			/* write our configuration */
			JCConfigProvider.writeConfig(this);
			
		}
	}

	/**
	 * add a field to a configuration group
	 *
	 */
	public void AddFields(String configgroup, Hashtable fields) throws Exception {
		boolean changed = false;
		if (fields == null || fields.size() == 0)
			throw new Exception("Nothing to add");
			
		cfg = ((JCSecurityDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgSecurityDaemon dt = (CfgSecurityDaemon) cfg;
		
		
		// Any group beginning with "logging" adds one new entry and the suffix picks its
		// implementation; a group ending in neither "syslog" nor "filelog" adds an entry with no
		// implementation set.
		if (configgroup.startsWith(LOGGING)) {
			Logging logging = dt.get__logging();
			// A missing logging object is created so the first entry can be added.
			if (logging == null){
				logging = new Logging();
			}
			

			CfgLogging cfglog  = new CfgLogging();
			try{
				// Values here are plain Strings, not arrays as in UpdateFields; a missing or
				// non-numeric log level falls back to 3, the same default getAvailableFields
				// offers.
				cfglog.set__loglevel(Integer.parseInt((String)fields.get(LOGGING_LOGLEVEL)));
			}catch (Exception e){
				cfglog.set__loglevel(3);
			}
			
			if (configgroup.endsWith("syslog")){
				SyslogClient client = new SyslogClient();
				client.set__syslogfacility((String)fields.get(LOGGING_SYSLOGFACILITY));
				client.set__sysloghost((String)fields.get(LOGGING_SYSLOGHOST));
				try{
					client.set__syslogport(Integer.parseInt((String)fields.get(LOGGING_SYSLOGPORT)));
				}catch(Exception e){
					// A missing or non-numeric port falls back to 514, the standard syslog port.
					client.set__syslogport(514);
				}
				cfglog.set__loggingimplementation(client);
			}else	if (configgroup.endsWith("filelog")){
				LoggingPluginFile client = new LoggingPluginFile();
				client.set__filename((String)fields.get(LOGGING_FILENAME));
			
				// Each flag is true only when its text is "true" in any case; a missing field
				// gives false.
				client.set__closewhenwrite(new Boolean((String)fields.get(LOGGING_CLOSEWHENWRITE)));
				client.set__writethreadid(new Boolean((String)fields.get(LOGGING_WRITETHREADID)));
				client.set__writethreadname(new Boolean((String)fields.get(LOGGING_WRITETHREADNAME)));
				cfglog.set__loggingimplementation(client);
			}
			// The entry is added through addLoggingCfg and the logging object is set back on the
			// config before writing.
			logging.addLoggingCfg(cfglog);
			dt.set__logging(logging);
			changed = true;
		}	
		if (changed) {
			/* put the modified configuration object to the proposed config */
			cfg = dt;
			/* write our configuration */
			JCConfigProvider.writeConfig(this);
		}
	}

	/**
	 * delete a field from a configuration group
	 *
	 */
	public void deleteFields(String configgroup, Hashtable fields) throws Exception {
		boolean changed = false;
		if (fields == null || fields.size() == 0)
			throw new Exception("Nothing to delete");
			
		cfg = ((JCSecurityDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgSecurityDaemon dt = (CfgSecurityDaemon) cfg;
		
		
		if (configgroup.equals(COMMON)) {
			// In the common group only the whole storage properties table can be deleted, and only
			// when the id field equals "storageprops"; any other id returns without writing.
			if (fields.get(ID)==null || !fields.get(ID).equals(COMMON_STORAGEPROPS)){
				return;
			}
			dt.set__storageprops(null);
			changed = true;
		}else if (configgroup.equals(LOGGING)) {
			String idText = (String) fields.get(ID);
			
			// The id looks like logging_<index>, e.g. "logging_1" gives index 1; Vector.remove
			// shifts later entries down, so index-based keys read before the delete then point at
			// different entries.
			idText = idText.substring(("logging".length() + 1));
			int id = Integer.parseInt(idText);
				
			Logging logging = dt.get__logging();
			Vector v = logging.get__loggingconfig();
			
			// With no entries nothing is removed, yet the config is still marked changed and
			// written.
			if (v != null && v.size() >0){
				v.remove(id);
			}
			logging.set__loggingconfig(v);
			dt.set__logging(logging);
			changed = true;
		}	
		if (changed) {
			/* put the modified configuration object to the proposed config */
			cfg = dt;
			/* write our configuration */
			JCConfigProvider.writeConfig(this);
		}		
	}

	
	/**
	 * retrieve the possible fields that can be added to the Configuration
	 *  the configgroup can be parsed to get some context information,
	 *  such as the kind of logging to add.
	 * 
	 */		
	public Hashtable getAvailableFields(String configgroup) {
		cfg = ((JCSecurityDaemonConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgSecurityDaemon dt = (CfgSecurityDaemon) cfg;
		Hashtable fields = null;
		// The bare logging group offers a choice of logging type under the key "_type_", with
		// syslog preselected.
		if (configgroup.equals(LOGGING)) {
			fields = new Hashtable();
			Select sel = new Select();
			sel.setSelectarray(new String[]{"syslog","filelog"});
			sel.setSelectedIndex(0);
			fields.put("_type_",sel);
		}else if (configgroup.startsWith(LOGGING)&&configgroup.endsWith(LOGGING_LOG)) {
			new Logging();
			
			if (configgroup.endsWith(LOGGING_SYSLOG)) {
				SyslogClient cl = new SyslogClient();
				fields = new Hashtable();
				fields.put(LOGGING_LOGLEVEL, "3");
				fields.put(LOGGING_SYSLOGHOST, cl.get__sysloghost());
				fields.put(LOGGING_SYSLOGPORT, "" + cl.get__syslogport());
				fields.put(LOGGING_SYSLOGFACILITY, cl.get__syslogfacility());
			} else if (configgroup.endsWith(LOGGING_FILELOG)) {
				LoggingPluginFile cl = new LoggingPluginFile();
				fields = new Hashtable();
				fields.put(LOGGING_LOGLEVEL, "3");
				// An unset file name is shown as an empty string.
				fields.put(LOGGING_FILENAME, cl.get__filename()==null?"":cl.get__filename());
				fields.put(LOGGING_CLOSEWHENWRITE, new Boolean(cl.get__closewhenwrite()));
				fields.put(LOGGING_WRITETHREADID, new Boolean(cl.get__writethreadid()));
				fields.put(LOGGING_WRITETHREADNAME, new Boolean(cl.get__writethreadname()));
			} 
		}
		return fields;
	}
	
	
	/**
	 * Caches for the storage provider classes; the classes array initializer loads each one only
	 * while its field is still null and stores it here.
	 */
	static Class xmlStorageProviderClass;
	static Class oracleStorageProviderClass;
	static Class ldapStorageProviderClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a missing provider
	 * class makes the initialisation of JCSecurityDaemonConfig itself fail.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
