package be.obvovik.logging;

import java.net.DatagramPacket;

/**
 * Thread that runs the daemon's handlers on one packet; the daemon must be non-null whenever a
 * packet is given.
 */
public class SyslogDaemonWriter extends Thread
{
	DatagramPacket packet =null;
	SyslogDaemon daemon =null;
	public SyslogDaemonWriter( DatagramPacket pac, SyslogDaemon d )
	{
		packet = pac;
		daemon = d;
	}
	public void run()
	{
		if( packet != null )
		{
			daemon.executeHandlers( packet );
		}
	}

}
