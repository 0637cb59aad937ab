/*
 * Exposes the user management configuration as one editable group, config_common. getUpdateFields
 * and UpdateFields each fetch the current CfgUsrMgr from JCConfigProvider for this instance's
 * config file. UpdateFields edits it field by field and, if any key matched, stores it in cfg and
 * calls JCConfigProvider.writeConfig(this). Values read for the form are strings, Select objects,
 * tables and string arrays, while updates arrive as String arrays. Adding, deleting and listing
 * available fields do nothing for this configuration.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.jc.core.CfgUsrMgr;
import be.obvovik.securitydaemon.client.SDTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JCUsrMgrConfig extends JCConfig {
	public static final String COMMON = "config_common";
	public static final String COMMON_MISCDIR = "miscdir";
	public static final String COMMON_SECDAEMONURL = "secdaemonurl";
	public static final String COMMON_TEMPDIR = "tempdir";
	public static final String COMMON_SDTOOLS_PROVIDER = "sdtools_provider";
	public static final String COMMON_SDTOOLS_LDAPFILTER = "sdtools_ldapfilter";
	public static final String COMMON_SDTOOLS_SDCONFIG = "sdtools_sdconfig";
	public static final String COMMON_SDTOOLS_LDAPSCHEMA = "sdtools_ldapschema";
	public static final String COMMON_BILLINGPROPS = "billingprops";
	public static final String COMMON_JCCONFIGS = "jcconfigs";
	public static final String COMMON_INITIALCONTEXTS = "initialcontexts";
	public static final String COMMON_OTHERCONTEXTS = "othercontexts";
	
	/**
	 * Holds only the common group, registered by the constructor.
	 */
	Hashtable groups = new Hashtable();

	public JCUsrMgrConfig() {
		groups.put(COMMON, "");
	}

	/**
	 * retrieves the config groups for the user management configuration
	 * 
	 * @return Hashtable
	 */
	public Hashtable getConfigGroups() {
		return groups;
	}

	public Hashtable getPoolFields(String configgroup) {
		return null;
	}
	/** get the active configuration fields 
	 * the fields are returned in a Hashtable, where the key is the fieldname, and obtained the value.
	 *
	 *  the return values are not labels or something, but used to fill in the form field text
	 *  so if it wants to come to special forms to accept the input, define them (for example a select menu)
	 */
	public Hashtable getUpdateFields(String configgroup) {
		/* fetch the current configuration */
		cfg = ((JCUsrMgrConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgUsrMgr dt = (CfgUsrMgr) cfg;

		Hashtable h = null;
		if (configgroup.equals(COMMON)) {
			h = new Hashtable();

			h.put(COMMON_MISCDIR, dt.get__miscdir());
			h.put(COMMON_SECDAEMONURL, dt.get__secdaemon_url());
			h.put(COMMON_TEMPDIR, dt.get__tempdir());
			
			// The provider-related fields are present only when default tools are configured.
			SDTools sdt = dt.get__defaultsdtools();
			if (sdt!= null){
				Select sel = new Select();
				sel.setSelectarray(new String[]{"ldap","oracle","xml"});
				String provider = sdt.get__provider();
				// Provider names map to positions in the fixed list: "ldap" gives 0, "oracle" 1,
				// and any other name, not only "xml", selects 2.
				if (provider.equals("ldap")){
					sel.setSelectedIndex(0);
				}else if (provider.equals("oracle")) sel.setSelectedIndex(1);
				else sel.setSelectedIndex(2);
				h.put(COMMON_SDTOOLS_PROVIDER,sel);
				
				
				h.put(COMMON_SDTOOLS_SDCONFIG,sdt.get__sdconfig());
				h.put(COMMON_SDTOOLS_LDAPFILTER,sdt.get__ldapfilter());
				h.put(COMMON_SDTOOLS_LDAPSCHEMA,sdt.get__ldapschema());
			}
			Hashtable billingProps = dt.get__billingprops();
			// A missing table is replaced by one empty key mapped to an empty value, so the group
			// always carries at least one entry; jcconfigs below is handled the same way.
			if (billingProps == null) {
				billingProps = new Hashtable();
				billingProps.put("", "");
				h.put(COMMON_BILLINGPROPS, billingProps);
			} else {
				h.put(COMMON_BILLINGPROPS, billingProps);
			}
			
			Hashtable jcConfigs = dt.get__jcconfigs();
			if (jcConfigs == null) {
				jcConfigs = new Hashtable();
				jcConfigs.put("", "");
				h.put(COMMON_JCCONFIGS , jcConfigs);
			} else {
				h.put(COMMON_JCCONFIGS , jcConfigs);
			}
			// Context vectors are copied into String arrays; a null or empty vector gives the
			// one-element array {""}.
			Vector contexts = dt.get__initialcontexts();
			String[] s =null;
			if (contexts != null && contexts.size() > 0) {
				s = new String[contexts.size()];
				for (int i = 0; i < contexts.size(); i++) {
					s[i] = (String) contexts.elementAt(i);
				}
			}else {
				s = new String[]{""};
			}
			h.put(COMMON_INITIALCONTEXTS,s);	
			contexts = dt.get__othercontexts();
			s =null;
			if (contexts != null && contexts.size() > 0) {
				s = new String[contexts.size()];
				for (int i = 0; i < contexts.size(); i++) {
					s[i] = (String) contexts.elementAt(i);
				}
			}else {
				s = new String[]{""};
			}
			h.put(COMMON_OTHERCONTEXTS,s);
			
		}
		return h;
	}

	/**
	 * nothing can be added to this configuration
	 */
	public void AddFields(String configgroup, Hashtable fields) throws Exception {
	}

	/**
	 * nothing can be deleted from this configuration
	 */
	public void deleteFields(String configgroup, Hashtable fields) throws Exception {
	}
	/**
	 * nothing to be added
	 */
	public Hashtable getAvailableFields(String configgroup) {
		return null;
	}
	/**
	 * update the user management configuration by putting the new values in the update fields
	 */
	public void UpdateFields(String configgroup, Hashtable fields) throws Exception {
		boolean changed = false;
		// Null or empty input is rejected before the config is loaded.
		if (fields == null || fields.size() == 0)
			throw new Exception("Nothing to update");
			
		cfg = ((JCUsrMgrConfig)JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgUsrMgr dt = (CfgUsrMgr) cfg;
		
		if (configgroup.equals(COMMON)) {
			Enumeration enumeration = fields.keys();
 
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();
				// Each value is a String array; single-valued fields use element 0, while the two
				// context lists use every element.
				String[] value = (String[]) fields.get(key);
				if (key.equals(JCUsrMgrConfig.COMMON_MISCDIR)) {
					dt.set__miscdir(value[0]);
					changed = true;
				} else if (key.equals(JCUsrMgrConfig.COMMON_SDTOOLS_LDAPFILTER)) {
					// Each SDTools field is changed on the object returned by get__defaultsdtools,
					// and that object is then set back on the config.
					SDTools sdt = dt.get__defaultsdtools();
					sdt.set__ldapfilter(value[0]);
					dt.set__defaultsdtools(sdt);
					changed = true;
				} else if (key.equals(JCUsrMgrConfig.COMMON_SDTOOLS_LDAPSCHEMA)) {
					SDTools sdt = dt.get__defaultsdtools();
					sdt.set__ldapschema(value[0]);
					dt.set__defaultsdtools(sdt);
					changed = true;
				} else if (key.equals(JCUsrMgrConfig.COMMON_SDTOOLS_PROVIDER)) {
					SDTools sdt = dt.get__defaultsdtools();
					sdt.set__provider(value[0]);
					dt.set__defaultsdtools(sdt);
					changed = true;
				} else if (key.equals(JCUsrMgrConfig.COMMON_SDTOOLS_SDCONFIG)) {
					SDTools sdt = dt.get__defaultsdtools();
					sdt.set__sdconfig(value[0]);
					dt.set__defaultsdtools(sdt);
					changed = true;
				} else if (key.equals(JCUsrMgrConfig.COMMON_SECDAEMONURL)) {
					dt.set__secdaemon_url(value[0]);
					changed = true;
				} else if (key.equals(JCUsrMgrConfig.COMMON_TEMPDIR)) {
					dt.set__tempdir(value[0]);
					changed = true;
				} else if (key.startsWith(JCUsrMgrConfig.COMMON_BILLINGPROPS + "_")) {
					Hashtable oldprops = dt.get__billingprops();
					Hashtable newprops = Tools.getHashFromFields(COMMON_BILLINGPROPS, fields);
					if (newprops != null && newprops.size() > 0) {
						if (oldprops == null)
							oldprops = new Hashtable();
						Enumeration ckeys = newprops.keys();
						while (ckeys.hasMoreElements()) {
							String ckey = (String) ckeys.nextElement();
							oldprops.put(ckey, newprops.get(ckey));
						}
					}
					dt.set__billingprops(oldprops);
					changed = true;
				} else if (key.startsWith(JCUsrMgrConfig.COMMON_JCCONFIGS + "_")) {
					Hashtable oldprops = dt.get__jcconfigs();
					Hashtable newprops = Tools.getHashFromFields(COMMON_JCCONFIGS, fields);
					if (newprops != null && newprops.size() > 0) {
						if (oldprops == null)
							oldprops = new Hashtable();
						Enumeration ckeys = newprops.keys();
						while (ckeys.hasMoreElements()) {
							String ckey = (String) ckeys.nextElement();
							// A non-empty value sets the entry and an empty one removes it.
							if (((String) newprops.get(ckey)).length() > 0)
								oldprops.put(ckey, newprops.get(ckey));
							else
								oldprops.remove(ckey);
						}
					}
					dt.set__jcconfigs(oldprops);
					changed = true;
				} else if (key.equals(JCUsrMgrConfig.COMMON_INITIALCONTEXTS)) {
					// A null or empty array clears the list to null; otherwise blank entries are
					// dropped, e.g. {"a", "", "b"} stores [a, b], and the {""} placeholder from
					// getUpdateFields becomes an empty vector.
					if (value == null || value.length == 0) {
						dt.set__initialcontexts(null);
					} else {
						Vector v = new Vector();
						for (int i = 0; i < value.length; i++) {
							if (value[i] != null && value[i].length() > 0) {
								v.add(value[i]);
							}
						}
						dt.set__initialcontexts(v);
					}
					changed = true;
				}  else if (key.equals(JCUsrMgrConfig.COMMON_OTHERCONTEXTS)) {
					if (value == null || value.length == 0) {
						dt.set__othercontexts(null);
					} else {
						Vector v = new Vector();
						for (int i = 0; i < value.length; i++) {
							if (value[i] != null && value[i].length() > 0) {
								v.add(value[i]);
							}
						}
						dt.set__othercontexts(v);
					}
					changed = true;
				}  
			}
		}
		// Unknown keys or a group other than common leave changed false, so nothing is written.
		if (changed){
				/* put the modified configuration object to the proposed config */
				cfg = dt;
				
				/* write our configuration */
				JCConfigProvider.writeConfig(this);
		}
	}

}
