/*
 * Checked exception for failures while building EDI output; it can carry a message, a cause, both,
 * or neither.
 */
package be.fennoto.jc.edi.constructor;

public class EdiConstructionException extends Exception {

    public EdiConstructionException() {
        super();
    }

    public EdiConstructionException(String message) {
        super(message);
    }

    public EdiConstructionException(Throwable cause) {
        super(cause);
    }

    public EdiConstructionException(String message, Throwable cause) {
        super(message, cause);
    }

}
