/*
 * Database manager exception that carries the caller's message and error code 256.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionOptimisticLock  extends  be.obvovik.jc.dbmanager.ExceptionDBManager { 


	/*
	 * constructor
	 */
	public ExceptionOptimisticLock(String s) {
		super(s);
		setErrorCode(256);
	}


} // class
