/*
 * Stand-in for iaik.security.ssl.SSLTransport of the IAIK-SSL library (not served by any registry).
 * The connection a certificate chain is checked for (here: the JSSE engine or socket, may be null).
 */
package iaik.security.ssl;

public class SSLTransport {
    private final Object connection;

    public SSLTransport(Object connection) { this.connection = connection; }

    /** The JSSE socket or engine of the connection. */
    public Object getConnection() { return connection; }
}
