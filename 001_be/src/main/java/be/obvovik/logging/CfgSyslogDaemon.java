package be.obvovik.logging;

import be.obvovik.databinding.xml.Xml2Java;

public class CfgSyslogDaemon
{
    public static final String VERSION = "1.0.001 (22/01/2002)";
	public static String getVersion()
	{
		return VERSION;
	}

	private boolean enabled=true;
	private SyslogDaemonRule[] rules=null;
	private int syslog_port=514;
	private int packet_size=2048;

	/**
	 * @return the enabled
	 */
	public boolean get__enabled()
	{
		return enabled;
	}

	/**
	 * @return the rules
	 */
	public SyslogDaemonRule[] get__rules()
	{
		return rules;
	}


	/**
	 * gets the udp port number, 514 by default
	 * @return the syslog_port
	 */
	public int get__syslog_port()
	{
		return syslog_port;
	}

	/**
	 * @param b the enabled to set
	 */
	public void set__enabled(boolean b)
	{
		enabled = b;
	}

	/**
	 * @param r the rules to set
	 */
	public void set__rules(SyslogDaemonRule[] r)
	{
		rules = r;
	}

	/**
	 * @param i the syslog_port to set
	 */
	public void set__syslog_port(int i)
	{
		syslog_port = i;
	}
	/**
	 * @return the packet_size
	 */
	public int get__packet_size()
	{
		return packet_size;
	}

	/**
	 * @param i the packet_size to set
	 */
	public void set__packet_size( int i )
	{
		packet_size = i;
	}
	/**
	 * Grows the array by one on each call, copying existing rules in order; a null array is
	 * treated as empty and the new rule always goes last.
	 */
	public  void addRule( SyslogDaemonRule r )
	{
		int newcount = 1;
		if( rules != null )
			newcount = rules.length + 1;

		SyslogDaemonRule[] rules2 = new SyslogDaemonRule[newcount];
		int i = 0;
		for( i=0; i < newcount - 1 ; i++ )
			rules2[i] = rules[i];
		rules2[newcount-1] = r;
		rules = rules2;
	}
	/**
	 * Builds one rule that accepts facility local5 up to debug and writes matching packets to
	 * trace/syslog.log.
	 */
	public static CfgSyslogDaemon getDefault()
	{
		CfgSyslogDaemon c = new CfgSyslogDaemon();
		SyslogDaemonRule r = new SyslogDaemonRule();
		r.addFilter("local5","debug");

		// set__filename stores the name and opens the file, so run on this handler
		// writes matching packets to it.
		RuleHandlerFile h = new RuleHandlerFile();
		h.set__filename("trace/syslog.log");
		r.set__rulehandler(h);

		c.addRule(r);

		return c;
	}
	/**
	 * Returns null when the file cannot be read, holds no object, or holds an object of another
	 * type; exceptions are printed, not thrown.
	 */
	public static CfgSyslogDaemon loadCfg( String filename )
	{
		Object obj = null;
		try {
			obj = Xml2Java.loadSingleObject(filename);
			if(obj == null )
				return null; 
			else if( !( obj instanceof CfgSyslogDaemon ) )
				return null;
			else
				return (CfgSyslogDaemon) obj;
	

		} catch (Exception e) {
			System.out.println( e.getMessage() );
			e.printStackTrace();
		}
		return null;
	}

	public static void main(String[] args)
	{
		CfgSyslogDaemon c = getDefault();
		int ii=1;
	}
}
