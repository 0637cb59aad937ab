/*
 * Database manager exception that carries the caller's message and error code 262.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionDBSessionPoolSize  extends  be.obvovik.jc.dbmanager.ExceptionDBManager {




	/*
	 * constructor
	 */
	public ExceptionDBSessionPoolSize(String s) {
		super(s);
		setErrorCode(262);
	}


} // class
