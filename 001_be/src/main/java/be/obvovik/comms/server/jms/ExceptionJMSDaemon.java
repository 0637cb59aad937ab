/*
 * Checked exception that carries either a text message or a wrapped CommsError, plus an integer
 * error code that defaults to 0 and is set separately.
 */
package be.obvovik.comms.server.jms;

import be.obvovik.comms.CommsError;

/**
* ExceptionJMSDaemon.
*
*/
public class ExceptionJMSDaemon extends Exception {

        private int errorcode = 0;
        private CommsError ce = null;

    /**
    * Constructor.
    */
        public ExceptionJMSDaemon() {
                super();
        }


    /**
    * Constructor.
    */
        public ExceptionJMSDaemon(String message) {
                super(message);
        }


    /**
    * Constructor.
    */
        public ExceptionJMSDaemon(CommsError e) {
                // No message is passed on, so getMessage() returns null; the wrapped error is
                // reachable only through getCommsError().
                ce = e;
        }


    public void setErrorCode(int i) {
        errorcode = i;
    }
    
    
    public int getErrorCode() {
        return errorcode;
    }
    
    
    public void setCommsError(CommsError e) {
        ce = e;
    }
    
    
    public CommsError getCommsError() {
        return ce;
    }
    
} // end of class
