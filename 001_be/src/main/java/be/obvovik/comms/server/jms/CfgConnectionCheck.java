/*
 * Serializable settings for periodic checks on one queue: how often to check, the message count
 * and age limits, and an XSL file used to build an alert. ConnectionMonitor reads these values.
 */
package be.obvovik.comms.server.jms;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////////////////////
//
// Class CfgConnectionCheck
//
////////////////////////////////////////////////////////////////////////////////////////////////

public class CfgConnectionCheck implements Serializable
{
	// private member attributes
	
	private boolean enabled		= true;
	/**
	 * Interval between checks, in seconds. ConnectionMonitor raises any value below 60 to 60.
	 */
	private int interval		= 300;
	private int max_count		= 500;
	/**
	 * Age limit in seconds. ConnectionMonitor multiplies it by 1000 and compares it with the age
	 * in milliseconds of the oldest message.
	 */
	private int max_age			= 0;
	/**
	 * An empty or blank path means no alert transform is run when a limit is crossed.
	 */
	private String alertxsl		= "";
	
	/**
	 * Set by the ConnectionMonitor constructor so the config can reach its running monitor.
	 * Because the field is transient, the link is not serialized.
	 */
	public transient ConnectionMonitor monitor = null;
	
	
	// PUBLIC READ member functions
	
	public boolean 		get__enabled()			{ return enabled; }
	public String		get__alertxsl()			{ return alertxsl; }
	public int			get__interval()			{ return interval; }
	public int			get__max_count()		{ return max_count; }
	public int			get__max_age()			{ return max_age; }

	// PUBLIC WRITE member functions
	
	public void	set__enabled		( boolean b )			{ enabled = b; }
	public void	set__alertxsl		( String mn )			{ alertxsl = mn; }
	public void	set__interval		( int i)				{ interval = i; }
	public void	set__max_count		( int i)				{ max_count = i; }
	public void	set__max_age		( int i)				{ max_age = i; }
	
} // end of class CfgConnectionCheck
