package be.obvovik.notarize;

/**
 * Raised by NotarizeTools; carries one of the NotarizeConstants error codes.
 */
public class NotarizationException extends Exception {

	/**
	 * One of the negative NotarizeConstants codes, e.g. WRONG_CONFIG (-1).
	 */
	private int errorcode;

	public NotarizationException(String message, int errorcode) {
		super(message);
		this.errorcode = errorcode;
	}

	public int getErrorCode() {
		return errorcode;
	}

}
