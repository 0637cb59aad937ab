package be.obvovik.logging;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends log messages as syslog datagrams ("&lt;facility+priority&gt;text") to a syslog daemon.
 * Facilities are held as their code shifted left by three (local5 = 168), as the
 * SyslogDaemon decodes them; facility 192 ("*") and priority 8 ("*") are the wildcards of
 * the daemon's rules.
 */
public class SyslogAppender
{
	/**
	 * The index here is the facility code before the shift: local5 at 21 gives 21 << 3 = 168, and
	 * "*" at 24 gives 192.
	 */
	private static final String[] FACILITIES = { "kern", "user", "mail", "daemon", "auth", "syslog",
		"lpr", "news", "uucp", "cron", "authpriv", "ftp", "ntp", "audit", "alert", "clock",
		"local0", "local1", "local2", "local3", "local4", "local5", "local6", "local7", "*" };
	/**
	 * The index is the priority level; "*" at 8 lies outside the 0..7 that Log can send.
	 */
	private static final String[] PRIORITIES = { "emerg", "alert", "crit", "err", "warning",
		"notice", "info", "debug", "*" };

	private String host;
	private int facility;
	private int port = 514;

	public SyslogAppender( String host, int facility )
	{
		this.host = host;
		this.facility = facility;
	}
	public SyslogAppender( String host, int facility, int port )
	{
		this( host, facility );
		this.port = port;
	}
	/**
	 * Sends one datagram; a priority outside 0..7 is cut to its low three bits.
	 */
	public void Log( String message, int priority )
	{
		// The facility's low three bits are zero, so the OR adds the priority: local5 (168) with
		// err (3) gives "<171>".
		byte[] data = ( "<" + ( facility | ( priority & 7 ) ) + ">" + message ).getBytes();
		try {
			// Each message opens its own socket and closes it even when send fails. An IOException
			// is only printed and never reaches the caller.
			DatagramSocket socket = new DatagramSocket();
			try {
				socket.send( new DatagramPacket( data, data.length, InetAddress.getByName( host ), port ) );
			} finally {
				socket.close();
			}
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}
	/** @return the facility code (shifted left by three) of a name, or -1 for an unknown name */
	public static int getFacility( String name )
	{
		int i = indexOf( FACILITIES, name );
		return i < 0 ? -1 : i << 3;
	}
	public static String getFacilityString( int facility )
	{
		int i = facility >> 3;
		return ( facility < 0 || i >= FACILITIES.length ) ? null : FACILITIES[i];
	}
	/** @return the level of a priority name, or -1 for an unknown name */
	public static int getPriority( String name )
	{
		return indexOf( PRIORITIES, name );
	}
	public static String getPriorityString( int priority )
	{
		return ( priority < 0 || priority >= PRIORITIES.length ) ? null : PRIORITIES[priority];
	}
	private static int indexOf( String[] names, String name )
	{
		// A null name matches nothing. The name is trimmed and compared without case, so " LOCAL5
		// " finds local5.
		for ( int i = 0; name != null && i < names.length; i++ )
			if ( names[i].equalsIgnoreCase( name.trim() ) )
				return i;
		return -1;
	}
}
