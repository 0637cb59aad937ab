/*
 * Stand-in for jax.AgentXConnection of the jax AgentX subagent toolkit (not served by any
 * registry): the subagent's link to the master agent at host:port (705 by default). No master
 * agent runs here: the stand-in checks that the host resolves and keeps its open sessions, which
 * answer reads themselves (AgentXSession.get/getNext); getSessions lists them for a reader.
 */
package jax;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Vector;

public class AgentXConnection {
    public static final int DEFAULT_PORT = 705;

    private static final Vector allSessions = new Vector();

    private final String host;
    private final int port;
    private final Vector sessions = new Vector();

    public AgentXConnection(String host) throws IOException {
        this(host, DEFAULT_PORT);
    }

    public AgentXConnection(String host, int port) throws IOException {
        InetAddress.getByName(host);
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public synchronized void openSession(AgentXSession session) throws IOException {
        session.opened(this);
        sessions.addElement(session);
        allSessions.addElement(session);
    }

    synchronized void sessionClosed(AgentXSession session) {
        sessions.removeElement(session);
        allSessions.removeElement(session);
    }

    public synchronized void close() throws IOException {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            AgentXSession s = (AgentXSession) sessions.elementAt(i);
            try {
                s.close((short) 5);
            } catch (InterruptedException e) {
                throw new IOException(e.getMessage());
            }
        }
    }

    /** the open sessions of all connections of this JVM */
    public static Vector getSessions() {
        return (Vector) allSessions.clone();
    }
}
