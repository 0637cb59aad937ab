/*
 * Stand-in for iaik.security.ssl.SSLClientContext of the IAIK-SSL library (not served by any
 * registry). The SSLContext of the client side.
 */
package iaik.security.ssl;

public class SSLClientContext extends SSLContext {
    public SSLClientContext() { super(); }
}
