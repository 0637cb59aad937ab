/*
 * Stand-in for iaik.security.ssl.SSLServerContext of the IAIK-SSL library (not served by any
 * registry). The SSLContext of the server side.
 */
package iaik.security.ssl;

public class SSLServerContext extends SSLContext {
    public SSLServerContext() { super(); }
}
