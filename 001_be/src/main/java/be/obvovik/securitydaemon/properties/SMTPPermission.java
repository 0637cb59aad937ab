/*
 * Provides the SMTP permission type of CommsServerPermission: getVersion reports a fixed version
 * string, deepClone fills a new instance through the inherited cloneAbstract, and getDefault
 * returns a fresh instance.
 */
package be.obvovik.securitydaemon.properties;

import be.obvovik.securitydaemon.Profile;

public class SMTPPermission extends CommsServerPermission
{
	public static final String VERSION = "1.0.002 (15/07/2002)";
	
	public String getVersion()
	{
		return VERSION;
	}
	
	public SMTPPermission()
	{
		super();
	}
	
	public SMTPPermission(Profile pr)
	{
		super(pr);
	}

	public CommsServerPermission deepClone()
	{
		SMTPPermission returnvalue = new SMTPPermission();
		cloneAbstract(returnvalue);
		return returnvalue;
	}

	public CommsServerPermission getDefault()
	{
		SMTPPermission d = new SMTPPermission();
		
		return d;
	}



}
