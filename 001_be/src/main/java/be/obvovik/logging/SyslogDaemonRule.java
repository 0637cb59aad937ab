package be.obvovik.logging;

import java.net.DatagramPacket;
import java.util.Vector;

/**
 * Pairs a list of facility/priority filters with one handler; for each packet the daemon calls
 * validFor, then execute.
 */
public class SyslogDaemonRule
{
	/**
	 * Holds int[2] entries, with the facility code at index 0 and the priority code at index 1.
	 */
	private Vector filter = new Vector(1);
	private RuleHandlerInterface handler;

	public SyslogDaemonRule(){}
	public void set__rulehandler( RuleHandlerInterface h )
	{
		handler = h;
	}
	public RuleHandlerInterface get__rulehandler()
	{
		return handler;
	}

	public String[] get__filter()
	{
		String[] result = new String[filter.size()];
		for( int i = 0 ; i < filter.size() ; i++ )
		{
			int[] s = (int[])filter.elementAt(i);
			result[i] = SyslogAppender.getFacilityString( s[0] ) + "."
			+ SyslogAppender.getPriorityString(s[1]);
		}
		return result;
	}
	/**
	 * Each entry must contain a dot and is split at the first one, e.g. local5.debug; the parsed
	 * filters are added to any already present.
	 */
	public void set__filter( String[] ar )
	{
		String s = null;
		int n = 0;
		for( int i = 0 ; i < ar.length ; i++ )
		{
			s = ar[i];
			n = s.indexOf('.');
			addFilter( s.substring(0, n ),s.substring( n + 1 ));
		}
	}
	
	public void addFilter( String facility, String priority )
	{
		int[] s = new int[2];
		s[0] = lookupFacility( facility );
		s[1] = lookupPriority( priority );
		filter.addElement(s);
	}

	/**
	 * True if any filter matches; a filter admits its own priority number and every lower one, and
	 * with no filters it returns false.
	 */
	public boolean validFor( int facility, int priority )
	{
		int[] ar = null;
		for( int i=0; i < filter.size();i++ )
		{
			ar = (int[]) filter.elementAt(i);
			// facility 192 and priority 8 act as wildcards
			if(  ((ar[0] == facility ) || (ar[0] == 192 )
				)
					&& ( ( ar[1] >= priority )|| (ar[1] == 8 )))
					return true;
		}
		return false;
	}
	public int lookupFacility( String s )
	{
		return SyslogAppender.getFacility(s);
	}
	public int lookupPriority( String s )
	{
		return SyslogAppender.getPriority(s);
	}
	public void execute( DatagramPacket packet )
	{
		// Without a handler, a matching packet is ignored.
		if( handler != null )
			handler.run( packet );
	}
}
