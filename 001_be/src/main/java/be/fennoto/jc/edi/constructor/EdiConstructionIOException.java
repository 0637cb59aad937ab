/*
 * Subtype of EdiConstructionException for output failures, so callers can catch write and flush
 * errors apart from other construction errors.
 */
package be.fennoto.jc.edi.constructor;

public class EdiConstructionIOException extends EdiConstructionException {
    
    public EdiConstructionIOException() {
        super();
    }

    public EdiConstructionIOException(String message) {
        super(message);
    }

    public EdiConstructionIOException(Throwable cause) {
        super(cause);
    }

    public EdiConstructionIOException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
