/*
 * Checked exception carrying an integer error code beside its message; both constructors start the
 * code at 0 and setErrorCode changes it afterwards.
 */
package be.obvovik.comms.server.disk;

/**
 * Simple exception with errorcode.
 */
public class ExceptionDISKDaemon extends Exception {

	private int errorcode;

	public ExceptionDISKDaemon() {
		errorcode = 0;
	}

	public ExceptionDISKDaemon(String message) {
        super(message);
		errorcode = 0;
    }

	public void setErrorCode(int i){
		errorcode = i;
    }

	public int getErrorCode(){
		return errorcode;
    }
}
