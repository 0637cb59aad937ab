package be.obvovik.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * The RMI socket factory the ManagementDaemon sets when rmi_usehttpgateway is on. The JDK's
 * HTTP tunnelling of RMI is gone, so it hands out plain sockets.
 */
public class RmiHttpSocketFactory extends RMISocketFactory implements Serializable
{
	public Socket createSocket( String host, int port ) throws IOException
	{
		// Connects straight to host:port with no proxy or HTTP wrapping, so that port must be
		// reachable.
		return new Socket( host, port );
	}
	public ServerSocket createServerSocket( int port ) throws IOException
	{
		// Listens on all local addresses; port 0 picks a free port.
		return new ServerSocket( port );
	}
}
