/*
 * Receives syslog datagrams on a UDP port and passes each one to the rules in a CfgSyslogDaemon.
 * runDaemon must be called once: it stores the configuration, binds the socket and starts this
 * thread. The thread's run loop receives packets and calls executeHandlers on each. Every rule
 * whose filter matches is executed, so one packet can reach several handlers.
 */
package be.obvovik.logging;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class SyslogDaemon extends Thread
{
    public static final String VERSION = "1.0.001 (22/01/2002)";
	public static String getVersion()
	{
		return VERSION;
	}

	private CfgSyslogDaemon cfg = null;
	private DatagramSocket socket = null;
	public String bindurl = "";

	public void runDaemon( CfgSyslogDaemon c ) throws Exception
	{
		cfg =c ;
		// Listens for UDP on the configured port; if binding fails the daemon does not start.
		socket = new DatagramSocket( cfg.get__syslog_port() );
		start();
	}

	public void run()
	{
		while( true )
		{
			try {
				// A fresh buffer for each packet, sized from the configuration; longer datagrams
				// are truncated to this length.
				byte[] buf = new byte[cfg.get__packet_size()];
				DatagramPacket packet = new DatagramPacket(buf, buf.length);

				socket.receive( packet );

				executeHandlers( packet );

			} catch ( IOException e ) {
				// Receive errors are printed and the loop carries on.
				e.printStackTrace();
			}
		}
	}
	public void executeHandlers( DatagramPacket packet )
	{
		String data = new String( packet.getData(),0, packet.getLength());
		int level = 0;
		int facility = 0;
		String message = "";
		int ind1 = data.indexOf('<' );
		int ind2 = data.indexOf('>');

		if( ind1 == 0 && ind2 != -1 )
		{
			String keys = data.substring(ind1+1,ind2);
			try {
				int ikey = Integer.parseInt(keys);
				// Splits the <PRI> value into a facility that is a multiple of 8 and a level from
				// 0 to 7, e.g. 13 gives 8 and 5.
				facility = (ikey>>3) <<3;
				level = ikey - facility;
				SyslogDaemonRule rule = null;

				for( int i = 0 ; i < cfg.get__rules().length; i++)
				{
					rule = cfg.get__rules()[i];
					if( rule.validFor(facility, level))
						rule.execute(packet);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	public static void main( String[] args)
	{
		String filename = "cfg.syslogdaemon.xml";
		if( args != null && args.length > 0 && args[0].trim().length() > 0 )
			filename = args[0];

		try {
			CfgSyslogDaemon c = CfgSyslogDaemon.loadCfg(filename); 
			if( c == null )
			{
				System.err.println("ERROR Syslog Daemon :cannot load cfg:"+filename);
				System.exit(1); 
			}

			new SyslogDaemon().runDaemon(c);

		System.out.println("Syslog Daemon "+getVersion()+" is started:"+filename);

		} catch (Exception e) {
			System.out.println( e.getMessage() );
			e.printStackTrace();
		}
	}
}
