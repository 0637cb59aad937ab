/*
 * Daemon configuration that extends CfgBase with JNDI settings, the provider URL and the initial
 * context factory class, plus an array of CfgConnection entries, one per destination. getDefault
 * builds a ready-made instance for the daemon.
 */
package be.obvovik.comms.server.jms;

public class CfgJMSDaemon extends be.obvovik.comms.server.CfgBase
{
    // static constants

    public static final String VERSION	= "1.0.001 (22/08/2001)";


    // member attributes

	public	String	providerurl				= "file://c:/my_jndi";
	public	String	initialcontextfactory	= "com.sun.jndi.fscontext.RefFSContextFactory";
	/**
	 * Null until set. getDefault fills it with a one-element array.
	 */
	public	CfgConnection[] connections		= null;
	
	
	// PUBLIC READ member functions
	
	public String get__providerurl()			{ return providerurl;} 
	public String get__initialcontextfactory()	{ return initialcontextfactory;} 


	public CfgConnection[] get__connections()	{ return connections;} 
	
	
	// PUBLIC WRITE member functions
	
	public void	set__providerurl				( String url )		{ providerurl = url; }
	public void set__initialcontextfactory		( String cf )		{ initialcontextfactory = cf; }
	public void set__connections				( CfgConnection[] c ) 		{ connections = c;}

	
	// static functions

	public static CfgJMSDaemon getDefault()
	{
		CfgJMSDaemon c = new CfgJMSDaemon();
		c.connections = new CfgConnection[ 1];
		CfgConnection cc = new CfgConnection();
		c.connections[ 0] = cc;
		be.obvovik.comms.server.CfgBase.getDefaultBase( c, "jmsdaemon", "JMSDaemon", "trace/cs.jms.log" );
		return( c);
	} // end of getDefault()


} // end of class CfgJMSDaemon
