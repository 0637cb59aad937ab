package be.fennoto.jc.core;

/**
 * Checked exception thrown by the EDI parser, constructor and structures; EdiParsingException and the
 * other library exceptions extend it.
 */
public class EdiException extends Exception {

	public EdiException() {
		super();
	}

	public EdiException(String message) {
		super(message);
	}

	public EdiException(Throwable cause) {
		super(cause);
	}

	/**
	 * Keeps the cause, so a failure from below can be rethrown without losing its stack trace.
	 */
	public EdiException(String message, Throwable cause) {
		super(message, cause);
	}

}
