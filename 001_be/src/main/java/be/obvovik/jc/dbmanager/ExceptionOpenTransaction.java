/*
 * Database manager exception that carries the caller's message and error code 263.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionOpenTransaction extends ExceptionDBManager {


	/*
	 * constructor
	 */
	public ExceptionOpenTransaction(String s) {
		super(s);
		setErrorCode(263);
	}


} // class
