/*
 * Creates the socket with the four-argument Socket constructor, which binds locally and connects
 * in one step.
 */
package be.obvovik.comms.server.ftp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class SocketProviderForJDK13 implements SocketProvider
{
    public Socket getSocket(InetAddress destaddr, int destport, InetAddress localaddr, int localport) throws IOException
    {
	return new Socket(destaddr, destport, localaddr, localport);
    }
}
