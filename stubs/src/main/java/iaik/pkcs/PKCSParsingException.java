/*
 * Stand-in for iaik.pkcs.PKCSParsingException of the IAIK-JCE library (not served by any registry).
 */
package iaik.pkcs;

public class PKCSParsingException extends PKCSException {
    private static final long serialVersionUID = 1L;
    public PKCSParsingException() { super(); }
    public PKCSParsingException(String msg) { super(msg); }
    public PKCSParsingException(String msg, Throwable cause) { super(msg, cause); }
}
