/*
 * Exposes the management daemon's configuration to a generic editor as two groups, common settings
 * and logging, using the string constants below as field keys. The reading and editing methods
 * first reload the stored CfgMgmntDaemon through JCConfigProvider for get__configfile(). They then
 * read it into a field table or change it from one. After a change they assign it back to cfg and
 * hand this object to JCConfigProvider.writeConfig. Logging entries are addressed by their
 * position in the logging config Vector, so keys built by one call and read by another depend on
 * that order staying the same.
 */
package be.obvovik.jc.configmanager;

import be.obvovik.daemonmanager.CfgMgmntDaemon;
import be.obvovik.logging.SyslogClient;
import be.obvovik.tools.CfgLogging;
import be.obvovik.tools.Logging;
import be.obvovik.tools.LoggingPluginFile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JCManagementDaemonConfig extends JCConfig
{
	public final static String COMMON="config_common";
	
	public final static String COMMON_ALIAS="alias";
	public final static String COMMON_SUFFIX="suffix";
	public final static String COMMON_USERPROPS="userprops";
	public final static String COMMON_BINDHOSTNAME="bindhostname";
	public final static String COMMON_SECURITYDAEMONURL="securitydaemonurl";
	public final static String COMMON_RMI_USEHTTPGATEWAY = "rmi_usehttpgateway";
	public final static String COMMON_REDIRECT_OUTPUT="redirect_output";
	public final static String COMMON_STARTRMI="startrmi";
	public final static String COMMON_RMIPORT="rmiport";
	public final static String COMMON_DAEMONCFGS="daemoncfgs";
	
	/**
	 * ID is the key deleteFields reads to choose the logging entry, with a value of the form
	 * logging_<index>.
	 */
	public final static String ID="id";
	public final static String TYPE="type";
	
	/**
	 * LOGGING is both a group name and a prefix: subgroup names start with it, and update keys
	 * have the form logging_<index>_<field>.
	 */
	public final static String LOGGING="logging";
	public final static String LOGGING_SYSLOG="syslog";
	public final static String LOGGING_FILELOG="filelog";
	public final static String LOGGING_LOG="log";
	public final static String LOGGING_TYPE="type";
	public final static String LOGGING_LOGLEVEL="loglevel";
	public final static String LOGGING_FILENAME="filename";
	public final static String LOGGING_CLOSEWHENWRITE="closewhenwrite";
	public final static String LOGGING_WRITETHREADID="writethreadid";
	public final static String LOGGING_WRITETHREADNAME="writethreadname";
	public final static String LOGGING_SYSLOGHOST="sysloghost";
	public final static String LOGGING_SYSLOGPORT="syslogport";
	public final static String LOGGING_SYSLOGFACILITY="syslogfacility";
	
	/**
	 * Only the keys matter here; each value is an empty string.
	 */
	Hashtable groups = new Hashtable();
	
	public JCManagementDaemonConfig()
	{
		groups.put(COMMON,"");
		groups.put(LOGGING,"");
	}
	public Hashtable getConfigGroups()
	{
		return groups;
	}
	/**
	 * No group has pool fields, so this returns null whatever the group.
	 */
	public Hashtable getPoolFields(String configgroup)
	{
		return null;
	}
	public Hashtable getUpdateFields(String configgroup)
	{
		// Reloading from the provider makes the table reflect the stored config rather than
		// whatever cfg held before.
		cfg=((JCManagementDaemonConfig) JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgMgmntDaemon daemonCfg = (CfgMgmntDaemon) cfg;
		Hashtable result=null;
		if (configgroup.equals(COMMON))
		{
			result = new Hashtable();
			result.put(COMMON_ALIAS,daemonCfg.get__alias());
			result.put(COMMON_BINDHOSTNAME, daemonCfg.get__bindhostname());
			result.put(COMMON_SECURITYDAEMONURL, daemonCfg.get__securitydaemonurl());
			result.put(COMMON_SUFFIX,daemonCfg.get__suffix());
			// Flags are wrapped as Boolean and the port is turned into a String, so the table
			// holds only objects.
			result.put(COMMON_RMI_USEHTTPGATEWAY,new Boolean(daemonCfg.get__rmi_usehttpgateway()));
			result.put(COMMON_REDIRECT_OUTPUT,new Boolean(daemonCfg.get__redirect_output()));
			result.put(COMMON_STARTRMI,new Boolean(daemonCfg.get__startrmi()));
			result.put(COMMON_RMIPORT,daemonCfg.get__rmiport()+"");
			
			Hashtable userProps = daemonCfg.get__userprops();
			// With no user properties, a single entry with an empty key and value is returned, so
			// the editor still gets one row.
			if (userProps==null) 
			{ 
				userProps = new Hashtable();
				userProps.put("","");
				result.put(COMMON_USERPROPS,userProps);
			} else
			result.put(COMMON_USERPROPS,userProps);

			// Likewise, a missing daemon config list is shown as one empty string.
			if (daemonCfg.get__daemoncfgs() == null)
			{
				String[] daemonCfgs = new String[1];
				daemonCfgs[0] = "";
				result.put(COMMON_DAEMONCFGS,daemonCfgs);
			} else
			{
				result.put(COMMON_DAEMONCFGS,daemonCfg.get__daemoncfgs());
			}
		} else
		if (configgroup.equals(LOGGING))
		{
			result = new Hashtable();
			Logging logging = daemonCfg.get__logging();
			Tools.putloggingtohash(logging,result,JCManagementDaemonConfig.LOGGING);	
		}
		// Any group other than COMMON or LOGGING gives null.
		return result;
		
	}
	
	
	/**
	 * Every value in fields must be a String[]. Apart from daemoncfgs, only its first element is
	 * used, and keys that match no branch are ignored.
	 */
	public void UpdateFields(String configgroup,Hashtable fields) throws java.lang.Exception
	{
		// This check runs before the reload, so an empty request neither reads nor writes the
		// config.
		if(fields==null || fields.size()==0)
		{
			throw new java.lang.Exception("Nothing to update");
		}
		
		cfg=((JCManagementDaemonConfig) JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgMgmntDaemon daemonCfg = (CfgMgmntDaemon) cfg;
		
		Enumeration enumeration;
		boolean changed = false;
		if (configgroup.equals(COMMON))
		{
			enumeration = fields.keys();
			while(enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);
				
				if (key.equals(COMMON_ALIAS) )
				{
					daemonCfg.set__alias(value[0]);
					changed=true;
				} else
				if (key.equals(COMMON_REDIRECT_OUTPUT))
				{
					// new Boolean(String) is true only for "true" in any case, so any other text
					// sets false.
					daemonCfg.set__redirect_output(new Boolean(value[0]).booleanValue());
					changed=true;
				} else
				if (key.equals(COMMON_SUFFIX))
				{
					daemonCfg.set__suffix(value[0]);
					changed=true;
				} else
				if (key.equals(COMMON_RMI_USEHTTPGATEWAY))
				{
					daemonCfg.set__rmi_usehttpgateway(new Boolean(value[0]).booleanValue());
					changed=true;
				} else
				if (key.equals(COMMON_BINDHOSTNAME))
				{
					daemonCfg.set__bindhostname(value[0]);
					changed=true;
				} else
				if (key.equals(COMMON_SECURITYDAEMONURL))
				{
					daemonCfg.set__securitydaemonurl(value[0]);
					changed=true;
				} else
				if (key.equals(COMMON_STARTRMI))
				{
					daemonCfg.set__startrmi(new Boolean(value[0]).booleanValue());
					changed=true;
				} else
				if (key.equals(COMMON_RMIPORT))
				{
					// The exception leaves before writeConfig, so none of this call's changes are
					// written.
					try
					{
						daemonCfg.set__rmiport(Integer.parseInt(value[0]));
						changed=true;
					} catch (java.lang.Exception e){
					throw new java.lang.Exception("rmiport should be an integer value");
					}
					
				} else				
				if (key.equals(COMMON_DAEMONCFGS))
				{
					// Blank entries are dropped, so {"a", "", "b"} becomes {"a", "b"}. If every
					// entry is blank, null is stored, which getUpdateFields later shows as one
					// empty string.
					java.util.Vector newvalues=new java.util.Vector();
					String[] newvalue = null;
					if (value!=null && value.length>0)
					{
						for (int i=0;i<value.length;i++)
						{
							if (value[i]!=null && value[i].length()>0)
							{
								newvalues.add(value[i]);
							}
						}
					}
					if (newvalues.size()>0)
					{
						newvalue = new String[newvalues.size()];
						for (int i=0;i<newvalue.length;i++)
						{
							newvalue[i] = (String) newvalues.elementAt(i);
						}
					}
					daemonCfg.set__daemoncfgs(newvalue);
					changed=true;
				} else 
					
				if (key.startsWith(COMMON_USERPROPS+"_"))
				{
					//de props zoals ze nu zijn ...
					Hashtable oldprops = daemonCfg.get__userprops();
					//de props zoals ze werden ingave
					Hashtable newprops = Tools.getHashFromFields(COMMON_USERPROPS,fields);
					// The whole fields table goes to Tools.getHashFromFields, so this merge runs
					// once for every userprops_ key. Each run puts the same values and removes the
					// same keys.
					if (newprops!=null && newprops.size()>0)
					{
						// If there were no old properties and no new ones, null is stored again.
						if (oldprops == null) oldprops=new Hashtable();
						Enumeration ckeys = newprops.keys();
						while(ckeys.hasMoreElements())
						{
							String ckey = (String) ckeys.nextElement();
							// A non-empty value adds or overwrites the property; an empty value
							// deletes it.
							if (((String) newprops.get(ckey)).length()>0)
							//allemaal wijzigingen ...	
							oldprops.put(ckey,newprops.get(ckey));
							else
							oldprops.remove(ckey);
						}
					}
					daemonCfg.set__userprops(oldprops);
					changed=true;
				} 
				
			}			
			
		} else
		if (configgroup.equals(LOGGING))
		{
			enumeration=fields.keys();
			Logging logging = daemonCfg.get__logging();
			Vector loggingConfigs = logging.get__loggingconfig();
			if (loggingConfigs == null || loggingConfigs.size()==0) throw new java.lang.Exception("no logging is defined. Nothing to update.");
			// The entries are copied into an array so they can be replaced by index as the keys
			// are parsed.
			CfgLogging[] cfgloggings = new CfgLogging[loggingConfigs.size()];
			for (int i=0;i<loggingConfigs.size();i++)
				cfgloggings[i] = (CfgLogging) loggingConfigs.elementAt(i);

			
			while(enumeration.hasMoreElements())
			{
				String key = (String) enumeration.nextElement();
				String[] value = (String[]) fields.get(key);
				int id;
				String fieldname;
				
				// keys look like logging_<index>_<fieldname>
				key = key.substring(LOGGING.length()+1);
				fieldname = key.substring(key.indexOf("_")+1);
				key=key.substring(0,key.indexOf("_"));
				id = Integer.parseInt(key);
				
				cfgloggings[id]=Tools.updateCfgLogging(cfgloggings[id],fieldname,value);
				changed=true;
			}
			if (changed)
			{
				// The Vector is rebuilt in array order, so every entry keeps its index.
				Vector newlogging= new Vector();
				for (int i=0;i<cfgloggings.length;i++)
					newlogging.add(cfgloggings[i]);
				
				logging.set__loggingconfig(newlogging);
				daemonCfg.set__logging(logging);
			}
		}
		if (changed)
		{
			//de nieuwe config doorzetten
			cfg=daemonCfg;
			JCConfigProvider.writeConfig(this);
		}
	}
	
	/**
	 * Here the values in fields are plain Strings, not String[]. A logging subgroup that ends in
	 * neither syslog nor filelog still adds an entry, with only a log level set.
	 */
	public void AddFields(String configgroup,Hashtable fields) throws java.lang.Exception
	{
		cfg=((JCManagementDaemonConfig) JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgMgmntDaemon daemonCfg = (CfgMgmntDaemon) cfg;
		boolean changed = false;
		if (configgroup.startsWith(LOGGING))
		{
			Logging logging = daemonCfg.get__logging();
			if (logging==null) logging= new Logging();
			CfgLogging cfglog = new CfgLogging();
			try
			{
				// A missing or non-numeric level makes parseInt throw, and the level falls back to
				// 3.
				cfglog.set__loglevel(Integer.parseInt((String) fields.get(LOGGING_LOGLEVEL)));
			} catch (java.lang.Exception e)
			{
			cfglog.set__loglevel(3);
			}
				
			if (configgroup.endsWith(LOGGING_SYSLOG))
			{
			SyslogClient client = new SyslogClient();
			client.set__syslogfacility((String) fields.get(LOGGING_SYSLOGFACILITY));
			client.set__sysloghost((String) fields.get(LOGGING_SYSLOGHOST));
			try
			{ client.set__syslogport(Integer.parseInt((String) fields.get(LOGGING_SYSLOGPORT))); }
			catch (java.lang.Exception e) { client.set__syslogport(514); }
			cfglog.set__loggingimplementation(client);
			} else
			if (configgroup.endsWith(LOGGING_FILELOG))
			{
			LoggingPluginFile client = new LoggingPluginFile();	
			client.set__filename((String) fields.get(LOGGING_FILENAME));
			// A missing flag gives new Boolean(null), which is false.
			client.set__closewhenwrite(new Boolean((String) fields.get(LOGGING_CLOSEWHENWRITE)).booleanValue());
			client.set__writethreadid(new Boolean((String) fields.get(LOGGING_WRITETHREADID)).booleanValue());
			client.set__writethreadname(new Boolean((String) fields.get(LOGGING_WRITETHREADNAME)).booleanValue());
			cfglog.set__loggingimplementation(client);
			}
			// The new entry is appended, so its index equals the old entry count.
			logging.addLoggingCfg(cfglog);
			daemonCfg.set__logging(logging);
			changed=true;
		}
		if (changed)
		{
			//de nieuwe config doorzetten
			cfg=daemonCfg;
			JCConfigProvider.writeConfig(this);
		}
	}
	
	/**
	 * fields must hold ID as logging_<index>. For example, "logging_1" removes the second entry.
	 */
	public void deleteFields(String configgroup,Hashtable fields) throws java.lang.Exception
	{
		cfg=((JCManagementDaemonConfig) JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgMgmntDaemon daemonCfg = (CfgMgmntDaemon) cfg;
		boolean changed = false;
		
		if (configgroup.equals(LOGGING))
		{
			String key = (String) fields.get(ID);
			key = key.substring((LOGGING+"_").length());
			int id = Integer.parseInt(key);
			Logging logging = daemonCfg.get__logging();
			Vector loggingConfigs = logging.get__loggingconfig();			
			if (loggingConfigs != null && loggingConfigs.size()>0)
			{
				// Removing by index moves every later entry down one, so logging_<index> keys
				// built before this call point at different entries afterwards.
				loggingConfigs.remove(id);
			}
			logging.set__loggingconfig(loggingConfigs);
			daemonCfg.set__logging(logging);
			changed=true;
		}		
		if (changed)
		{
			//de nieuwe config doorzetten
			cfg=daemonCfg;
			JCConfigProvider.writeConfig(this);
		}
		
	}
	
	/**
	 * For the LOGGING group, a Select under "_type_" offers syslog or filelog, with syslog chosen
	 * first. Both of those subgroup names end in "log", so the second branch serves each of them.
	 */
	public Hashtable getAvailableFields(String configgroup)
	{
		cfg=((JCManagementDaemonConfig) JCConfigProvider.getConfig(get__configfile())).cfg;
		CfgMgmntDaemon daemonCfg = (CfgMgmntDaemon) cfg;
		Hashtable fields=null;
		if (configgroup.equals(LOGGING))
		{
			fields=new Hashtable();
			Select sel = new Select();
			sel.setSelectarray(new String[] {LOGGING_SYSLOG,LOGGING_FILELOG});
			sel.setSelectedIndex(0);
			fields.put("_type_",sel);
		} else
		if (configgroup.startsWith(LOGGING) && configgroup.endsWith(LOGGING_LOG))
		{
			Logging logging = new Logging();
			if (configgroup.endsWith(LOGGING_SYSLOG))
			{
				SyslogClient syslogClient = new SyslogClient();
				fields=new Hashtable();
				// The default level "3" matches the fallback in AddFields.
				fields.put(LOGGING_LOGLEVEL,"3");
				fields.put(LOGGING_SYSLOGHOST,syslogClient.get__sysloghost());
				fields.put(LOGGING_SYSLOGPORT,""+syslogClient.get__syslogport());
				fields.put(LOGGING_SYSLOGFACILITY,syslogClient.get__syslogfacility());
			} else
			if (configgroup.endsWith(LOGGING_FILELOG))
			{
				LoggingPluginFile fileClient = new LoggingPluginFile();
				fields=new Hashtable();
				fields.put(LOGGING_LOGLEVEL,"3");
				// A null default filename is shown as an empty string.
				fields.put(LOGGING_FILENAME,fileClient.get__filename()==null?"":fileClient.get__filename());
				fields.put(LOGGING_CLOSEWHENWRITE,new Boolean(fileClient.get__closewhenwrite()));
				fields.put(LOGGING_WRITETHREADID,new Boolean(fileClient.get__writethreadid()));
				fields.put(LOGGING_WRITETHREADNAME,new Boolean(fileClient.get__writethreadname()));
			}
		}
		// COMMON and any unmatched group give null.
		return fields;
	}

 
}
