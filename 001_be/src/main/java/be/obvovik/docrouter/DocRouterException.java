/*
 * Checked exception for routing failures that can carry a numeric error code and the method where
 * it arose; the message-only constructor leaves code 0 and an empty location.
 */
package be.obvovik.docrouter;

/**
 * Exception thrown when an error occurs during message processing.
 */
public class DocRouterException extends Exception {

    private int errorcode = 0;
    private String location = "";

    public DocRouterException(String msg) {
        super(msg);
    }

    public DocRouterException(String msg, int p_errorcode, String p_location) {
        super(msg);
        errorcode = p_errorcode;
        location = p_location;
    }

    public int getErrorCode() {
        return errorcode;
    }

    public String getLocation() {
        return location;
    }
}
