/*
 * Builds an unconnected socket, enables address reuse, binds it to the local address and port,
 * then connects. Reuse is set before bind because the option only takes effect there.
 */
package be.obvovik.comms.server.ftp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketProviderForJDK14 implements SocketProvider
{

    public Socket getSocket(InetAddress destaddr,int destport,InetAddress localaddr,int localport) throws IOException
    {
	Socket result;

	result=new Socket();
	result.setReuseAddress(true);
	result.bind(new InetSocketAddress(localaddr,localport));
	result.connect(new InetSocketAddress(destaddr,destport));
	return result;
    }

}
