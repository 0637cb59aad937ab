/*
 * Checked exception that MRTDefinition and SimpleField raise for unresolved pool aliases and for
 * field data errors.
 */
package be.fennoto.jc.core;

public class MRTException extends Exception {

	public MRTException() {
		super();
	}

	public MRTException(String message) {
		super(message);
	}

	public MRTException(Throwable cause) {
		super(cause);
	}

	public MRTException(String message, Throwable cause) {
		super(message, cause);
	}

}
