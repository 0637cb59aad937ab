/*
 * Abstracts creating an outbound socket bound to a given local address and port and connected to a
 * destination.
 */
package be.obvovik.comms.server.ftp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Interface for Socket Providing class
 * 
 */

public interface SocketProvider {
    public Socket getSocket(InetAddress destaddr, int destport, InetAddress localaddr, int localport) throws IOException;
}
