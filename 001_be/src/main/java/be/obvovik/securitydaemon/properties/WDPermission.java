/*
 * Provides the WDPermission type of CommsServerPermission: getVersion reports a fixed version
 * string, deepClone fills a new instance through the inherited cloneAbstract, and getDefault
 * returns a fresh instance.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.Profile;

public class WDPermission extends CommsServerPermission
{
	public static final String VERSION = "1.0.002 (15/07/2002)";
	
	public String getVersion()
	{
		return VERSION;
	}

	public WDPermission()
	{
		super();
	}
	
	public WDPermission(Profile pr)
	{
		super(pr);
	}
	
	public CommsServerPermission deepClone()
	{
		WDPermission returnvalue = new WDPermission();
		cloneAbstract(returnvalue);
		return returnvalue;
	}
	
	public CommsServerPermission getDefault()
	{
		WDPermission d = new WDPermission();
		
		return d;
	}

}
