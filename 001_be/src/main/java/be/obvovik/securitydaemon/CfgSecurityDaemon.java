/*
 * Holds the security daemon settings as mutable fields with get__/set__ accessors: name suffix,
 * enabled flag, logging sink, storage provider class, user and context locations, storage
 * properties and sticky-session options. Defaults apply until a setter runs, and the storage
 * provider class stays null until a class name resolves.
 */
package be.obvovik.securitydaemon;

import be.obvovik.tools.Logging;

import java.util.Hashtable;

public class CfgSecurityDaemon
{
	private String suffix = "SDaemon";
	private boolean enabled = true;
	private Logging logging = null;
		
	private Class storageproviderclass = null;
		
	private String userurl = "ou=Users";
	private String contexturl = "ou=Contexts";
	
	private Hashtable storageprops = new Hashtable();
	private boolean storestickysessions = false;
	private int timeoutstickysession = 120;
	
	public static CfgSecurityDaemon getDefault()
	{
		// Returns null, so callers get no default configuration from here and must build one
		// themselves.
		return null;
	}
	
	public String get__suffix()
	{
		return suffix;
	}
	
	public void set__enabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public void set__storageproviderclassname(String clsname)
	{
		// An unknown class name only prints the stack trace and keeps the previous class, which is
		// null if none resolved before.
		try
		{
			this.storageproviderclass = Class.forName(clsname);
		}
		catch(ClassNotFoundException e)
		{
			e.printStackTrace();
		}
	}
	
	public Class getStorageClass()
	{
		return storageproviderclass;
	}
	
	public void set__logging(Logging logging)
	{
		this.logging = logging;
	}
	
	public void set__suffix(String suffix)
	{
		this.suffix = suffix;
	}	
	
	public Logging get__logging()
	{
		return logging;
	}
	
	public boolean get__enabled()
	{
		return enabled;
	}
	
	public String get__storageproviderclassname()
	{
		// Needs a resolved storage provider class; while the field is still null this call throws
		// NullPointerException.
		return this.storageproviderclass.getName();
	}
	
	public String get__contexturl()
	{
		return contexturl;
	}

	public Hashtable get__storageprops()
	{
		// Returns the held table itself, so changes made by the caller change this configuration.
		return storageprops;
	}

	public String get__userurl()
	{
		return userurl;
	}

	public void set__contexturl(String url)
	{
		this.contexturl = url;
	}

	public void set__storageprops(Hashtable props)
	{
		this.storageprops = props;
	}

	public void set__userurl(String url)
	{
		this.userurl = url;
	}
	
  
	public boolean get__storestickysessions() {
		return storestickysessions;
	}
 
	public void set__storestickysessions(boolean b) {
		storestickysessions = b;
	}
 
	public int get__timeoutstickysession() {
		return timeoutstickysession;
	}
 
	public void set__timeoutstickysession(int i) {
		timeoutstickysession = i;
	}

}
