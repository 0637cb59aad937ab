/*
 * Converts logging and key/value settings between form-style field tables and configuration
 * objects. getHashFromFields joins numbered key and value fields into one table. putloggingtohash
 * flattens each CfgLogging entry of a Logging into its own table of display values.
 * updateCfgLogging writes one named field back into a CfgLogging's plugin. The string constants
 * below are the shared names: table keys in putloggingtohash and field names in updateCfgLogging,
 * so both sides depend on the same spelling.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;
import be.obvovik.tools.LoggingPluginInterface;
import be.obvovik.tools.LoggingPluginMaxFileSize;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Tools {

	/**
	 * LOGGING and LOGGING_LOG are not used as keys in this class, and the syslog, filelog and
	 * maxfilesizelog values are only stored as type values inside an InfoField.
	 */
	public static final String LOGGING = "logging";
	public static final String LOGGING_SYSLOG = "syslog";
	public static final String LOGGING_FILELOG = "filelog";
	public static final String LOGGING_MAXFILESIZELOG = "maxfilesizelog";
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
	public static final String LOGGING_MAXFILESIZE = "maxfilesize";

	/**
	 * Pairs the fields "prefix:keyN" and "prefix:valN" by their suffix N
	 * and returns a table of key to value; empty keys are skipped.
	 */
	public static Hashtable getHashFromFields(String prefix, Hashtable fields) throws Exception {
		// The method works in two passes: it first collects keys and values into separate tables
		// indexed by their suffix, then joins them, so the fields may arrive in any order.
		Enumeration enumeration = fields.keys();
		Hashtable keys = new Hashtable();
		Hashtable values = new Hashtable();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			// Fields outside the prefix are skipped here, and fields under it that are neither
			// ":key" nor ":val" fall through both checks below.
			if (!key.startsWith(prefix)) {
				continue;
			}
			if (key.startsWith(prefix + ":key")) {
				// The text after ":key" becomes the join index; with prefix "ctx", "ctx:key3"
				// gives "3", which pairs with "ctx:val3".
				String num = key.substring((prefix + ":key").length());
				Object f = fields.get(key);
				// Request-style values arrive as String arrays, and only the first element is
				// kept; a null first element becomes an empty string, while non-array values are
				// stored unchanged.
				if ((f != null) && (f instanceof String[])) {
					if (((String[]) f)[0] != null) {
						f = ((String[]) f)[0];
					} else {
						f = "";
					}
				}
				keys.put(num, f);
				continue;
			}
			if (key.startsWith(prefix + ":val")) {
				String num = key.substring((prefix + ":val").length());
				Object f = fields.get(key);
				if ((f != null) && (f instanceof String[])) {
					if (((String[]) f)[0] != null) {
						f = ((String[]) f)[0];
					} else {
						f = "";
					}
				}
				values.put(num, f);
			}
		}
		// Only the two counts are compared here, so a key without a matching value is rejected
		// only when the counts differ.
		if (keys.size()!= values.size()) {
			throw new Exception("number of keys doesn't match values for contextproperties");
		}
		Hashtable contextprops = new Hashtable();
		Enumeration kk = keys.keys();
		while (kk.hasMoreElements()) {
			String kkey = (String) kk.nextElement();
			Object k = keys.get(kkey);
			Object v = values.get(kkey);
			// An empty key drops its pair. For example, ctx:key1="" with ctx:val1="x" adds
			// nothing, while ctx:key2="port" with ctx:val2="25" adds port=25.
			if ((k != null)&&(((String) k).length()>0)) {
				contextprops.put(k,v);
			}
		}
		return contextprops;
	}

	/**
	 * Adds one table per CfgLogging entry to h under configgroup plus ":" plus the entry's index,
	 * e.g. "logging:0" and "logging:1". A null or empty config vector leaves h unchanged, and
	 * existing keys with the same name are replaced.
	 */
	public static void putloggingtohash(Logging logging, Hashtable h, String configgroup) {
		Vector v = logging.get__loggingconfig();
		if ((v != null) && (v.size() > 0)) {
			for (int i = 0; i < v.size(); i++) {
				CfgLogging element = (CfgLogging) v.elementAt(i);
				Hashtable h2 = new Hashtable();
				// The log level is stored as a decimal string, so every entry has it whatever its
				// plugin type.
				h2.put(LOGGING_LOGLEVEL, "" + element.get__loglevel());
				LoggingPluginInterface lint = element.get__loggingimplementation();
				if (lint instanceof SyslogClient) {
					// The type goes in as an InfoField rather than a plain string, and a null host
					// or facility is stored as an empty string.
					InfoField info = new InfoField(LOGGING_TYPE,LOGGING_SYSLOG);
					h2.put(LOGGING_TYPE, info);
					h2.put(LOGGING_SYSLOGHOST, ((SyslogClient) lint).get__sysloghost() == null ? "" : ((SyslogClient) lint).get__sysloghost());
					h2.put(LOGGING_SYSLOGPORT, "" + ((SyslogClient) lint).get__syslogport());
					h2.put(LOGGING_SYSLOGFACILITY, ((SyslogClient) lint).get__syslogfacility() == null ? "" : ((SyslogClient) lint).get__syslogfacility());
				}
				if (lint instanceof LoggingPluginFile) {
					InfoField info = new InfoField(LOGGING_TYPE,LOGGING_FILELOG);
					h2.put(LOGGING_TYPE, info);
					h2.put(LOGGING_FILENAME, ((LoggingPluginFile) lint).get__filename() == null ? "" : ((LoggingPluginFile) lint).get__filename());
					// Flags are stored as Boolean objects and the maximum size as a Long, unlike
					// the syslog port, which is stored as a string.
					h2.put(LOGGING_WRITETHREADID, new Boolean(((LoggingPluginFile) lint).get__writethreadid()));
					h2.put(LOGGING_WRITETHREADNAME, new Boolean(((LoggingPluginFile) lint).get__writethreadname()));
					h2.put(LOGGING_CLOSEWHENWRITE, new Boolean(((LoggingPluginFile) lint).get__closewhenwrite()));
				}
				if (lint instanceof LoggingPluginMaxFileSize) {
					InfoField info = new InfoField(LOGGING_TYPE,LOGGING_MAXFILESIZELOG);
					h2.put(LOGGING_TYPE, info);
					h2.put(LOGGING_FILENAME, ((LoggingPluginMaxFileSize) lint).get__filename() == null ? "" : ((LoggingPluginMaxFileSize) lint).get__filename());
					h2.put(LOGGING_WRITETHREADID, new Boolean(((LoggingPluginMaxFileSize) lint).get__writethreadid()));
					h2.put(LOGGING_WRITETHREADNAME, new Boolean(((LoggingPluginMaxFileSize) lint).get__writethreadname()));
					h2.put(LOGGING_CLOSEWHENWRITE, new Boolean(((LoggingPluginMaxFileSize) lint).get__closewhenwrite()));
					h2.put(LOGGING_MAXFILESIZE, new Long(((LoggingPluginMaxFileSize) lint).get__maxfilesize()));
				}
				h.put(configgroup + ":" + i, h2);
			}
		}
	}

	/**
	 * Applies one field, named by one of the constants, to cfglog and returns that same object,
	 * changed in place; only value[0] is read. An unknown field name returns cfglog untouched, and
	 * a field the current plugin type does not have throws an Exception.
	 */
	public static CfgLogging updateCfgLogging(CfgLogging cfglog, String fieldname, String[] value) throws Exception{
		boolean changed = false;
		CfgLogging cfglogging = cfglog;
		if (fieldname.equals(LOGGING_LOGLEVEL)) {
			// The catch wraps any failure, including a missing first element or non-numeric text,
			// in the integer message.
			try {
				cfglogging.set__loglevel(Integer.parseInt(value[0]));
				changed = true;
			} catch (Exception e) {
				throw new Exception("loglevel should be an integer value");
			}
		} else if (fieldname.equals(LOGGING_CLOSEWHENWRITE)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			// new Boolean(String) yields true only for "true" in any letter case; any other text,
			// such as "1" or "yes", gives false.
			if (plugin instanceof LoggingPluginFile) {
				((LoggingPluginFile) plugin).set__closewhenwrite(new Boolean(value[0]));
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else if (plugin instanceof LoggingPluginMaxFileSize) {
				((LoggingPluginMaxFileSize) plugin).set__closewhenwrite(new Boolean(value[0]));
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		} else if (fieldname.equals(LOGGING_FILENAME)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			if (plugin instanceof LoggingPluginFile) {
				((LoggingPluginFile) plugin).set__filename(value[0]);
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else if (plugin instanceof LoggingPluginMaxFileSize) {
				((LoggingPluginMaxFileSize) plugin).set__filename(value[0]);
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		} else if (fieldname.equals(LOGGING_WRITETHREADID)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			if (plugin instanceof LoggingPluginFile) {
				((LoggingPluginFile) plugin).set__writethreadid(new Boolean(value[0]));
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else if (plugin instanceof LoggingPluginMaxFileSize) {
				((LoggingPluginMaxFileSize) plugin).set__writethreadid(new Boolean(value[0]));
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		} else if (fieldname.equals(LOGGING_WRITETHREADNAME)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			if (plugin instanceof LoggingPluginFile) {
				((LoggingPluginFile) plugin).set__writethreadname(new Boolean(value[0]));
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else if (plugin instanceof LoggingPluginMaxFileSize) {
				((LoggingPluginMaxFileSize) plugin).set__writethreadname(new Boolean(value[0]));
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		} else if (fieldname.equals(LOGGING_MAXFILESIZE)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			// Only the max-file-size plugin takes this field; new Long throws
			// NumberFormatException on non-numeric text, and this error is passed on as is rather
			// than reworded.
			if (plugin instanceof LoggingPluginMaxFileSize) {
				((LoggingPluginMaxFileSize) plugin).set__maxfilesize(new Long(value[0]));
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		} else if (fieldname.equals(LOGGING_SYSLOGFACILITY)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			if (plugin instanceof SyslogClient) {
				((SyslogClient) plugin).set__syslogfacility(value[0]);
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		} else if (fieldname.equals(LOGGING_SYSLOGHOST)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			if (plugin instanceof SyslogClient) {
				((SyslogClient) plugin).set__sysloghost(value[0]);
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		} else if (fieldname.equals(LOGGING_SYSLOGPORT)) {
			LoggingPluginInterface plugin = cfglogging.get__loggingimplementation();
			if (plugin instanceof SyslogClient) {
				// A parse failure is rethrown with a readable message before the plugin is set
				// back on cfglogging.
				try {
					((SyslogClient) plugin).set__syslogport(Integer.parseInt(value[0]));
				} catch (Exception e) {
					throw new Exception("syslog port should be an integer number");
				}
				cfglogging.set__loggingimplementation(plugin);
				changed = true;
			} else {
				throw new Exception("trying to update property of plugin which is not compatible.");
			}
		}
		return cfglogging;
	}
}
