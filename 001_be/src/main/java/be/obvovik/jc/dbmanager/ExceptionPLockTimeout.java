/*
 * Database manager exception whose error code and message are both supplied by the caller instead
 * of being fixed.
 */
package be.obvovik.jc.dbmanager;

public class ExceptionPLockTimeout extends  be.obvovik.jc.dbmanager.ExceptionDBManager {




	/*
	 * constructor
	 */
	public ExceptionPLockTimeout(int e, String s) {
		super(s);
		setErrorCode(e);
	}


} // class
