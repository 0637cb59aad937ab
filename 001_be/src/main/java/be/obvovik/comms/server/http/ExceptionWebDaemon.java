/*
 * Checked exception for the web daemon that carries an optional integer error code, which stays
 * zero unless setErrorCode is called.
 */
package be.obvovik.comms.server.http;

public class ExceptionWebDaemon extends Exception {
	
	private int errorcode = 0;

	/**
	 * Constructor for ExceptionWebDaemon.
	 */
	public ExceptionWebDaemon() {
		super();
	}

	/**
	 * Constructor for ExceptionWebDaemon.
	 * @param s
	 */
	public ExceptionWebDaemon(String s) {
		super(s);
	}

	public void setErrorCode(int code)
	{
		errorcode = code;
	}
	
	public int getErrorCode()
	{
		return errorcode;
	}
}
