/*
 * Database manager exception that carries the caller's message and error code 258.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionDBRefNotFound extends  be.obvovik.jc.dbmanager.ExceptionDBManager {


	/*
	 * constructor
	 */
	public ExceptionDBRefNotFound(String s) {
		super(s);
		setErrorCode(258);
	}


} // class
