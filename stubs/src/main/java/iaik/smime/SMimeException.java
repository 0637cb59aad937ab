/*
 * Stand-in for iaik.smime.SMimeException of the IAIK-S/MIME library (not served by any registry).
 */
package iaik.smime;

import javax.mail.MessagingException;

public class SMimeException extends MessagingException {
    private static final long serialVersionUID = 1L;
    public SMimeException(String msg) { super(msg); }
    public SMimeException(String msg, Exception cause) { super(msg, cause); }
}
