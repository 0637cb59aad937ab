/*
 * Configuration bean for a single JMS destination: its JNDI name, connection factory name, client
 * id, description, kind, enabled and transacted flags, and an optional queue-check setting. Every
 * field is public and also has a get__/set__ pair. The class is Serializable, so these values can
 * be saved with the rest of the daemon configuration.
 */
package be.obvovik.comms.server.jms;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////////////////////
//
// Class CfgConnection
//
////////////////////////////////////////////////////////////////////////////////////////////////

public class CfgConnection implements Serializable
{
	// member attributes
	
	public	String		name			= "jndi_queue_or_topic_name";
	public	String		factory			= "jndi_queue_or_topic_connection_factory";
	public	String		clientid		= "";
	public	String		description		= "";
	/**
	 * Defaults to "queue". Nothing in these files reads it, so other values are only meaningful to
	 * the code that does.
	 */
	public	String		type			= "queue";
	public	boolean		enabled			= true;
	public	boolean		transacted		= false;
	/**
	 * Null by default. When set, its settings drive a ConnectionMonitor for this destination.
	 */
	public	CfgConnectionCheck	conncheck	= null;

	
	// PUBLIC READ member functions
	
	public String			get__name()				{ return name; }
	public String			get__factory()			{ return factory; }
	public String			get__type()				{ return type; }
	public String			get__description()		{ return description; }
	public String			get__clientid()			{ return clientid; }
	public boolean			get__enabled()			{ return enabled; }
	public CfgConnectionCheck	get__conncheck()	{ return conncheck; }
	public boolean			get__transacted()		{ return transacted; }
	
	// PUBLIC WRITE member functions
	
	public void	set__name			( String mn )			{ name = mn; }
	public void	set__factory		( String f )			{ factory = f; }
	public void set__type			( String t)				{ type = t; }
	public void set__description	( String s )			{ description = s; }
	public void set__enabled		( boolean b )			{ enabled = b; }
	public void set__clientid		( String s )			{ clientid = s; }
	public void set__conncheck		( CfgConnectionCheck c ){ conncheck = c; }
	public void set__transacted		( boolean b )			{ transacted = b; }

} // end of class CfgConnection
